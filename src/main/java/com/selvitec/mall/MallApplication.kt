package com.selvitec.mall

import android.app.Application
import android.os.Build
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.soloader.SoLoader
import com.hn.library.util.Utils

/**
 * Initialises what the app relies on: the utils' context and Fresco.
 */
class MallApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Comes first, so startup code that calls Utils.getContext does not throw.
        Utils.init(this)
        // Under Robolectric there are no native libraries: Fresco then keeps images in Java memory.
        if ("robolectric" == Build.FINGERPRINT) {
            // Test mode stops SoLoader from loading native libraries.
            SoLoader.setInTestMode()
            // Buffer memory keeps image pools in Java memory. Native code is switched off with it.
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .experiment().setNativeCodeDisabled(true).build())
        } else {
            Fresco.initialize(this)
        }
    }
}
