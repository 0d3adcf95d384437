/*
 * Exercises the account API end to end against the server from TestServer.fresh(), which JUnit
 * builds anew for each test method: request an SMS code, register with the code the server
 * recorded, then log in. One test checks that login and userInfo report the same user; the other
 * that a wrong password and a call after logout come back from call as ApiException values.
 */
package com.selvitec.mall.http

import com.hn.library.http.ApiException
import com.selvitec.mall.TestServer
import com.selvitec.mall.call
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountApiTest {
    private val server = TestServer.fresh()

    @Test
    fun registerThenLogIn() {
        val api = HttpUtils.api
        call(api.getSmsCode(mapOf("mobile" to "13800000001")))
        call(api.register("13800000001", "secret1", server.smsCode("13800000001")))
        val user = call(api.login("13800000001", "secret1")) as com.selvitec.mall.bean.UserInfoBean
        assertEquals("13800000001", user.mobile)
        val info = call(api.userInfo()) as com.selvitec.mall.bean.UserInfoBean
        assertEquals(user.userId, info.userId)
    }

    @Test
    fun errorsReachTheCallerAsApiException() {
        val api = HttpUtils.api
        call(api.getSmsCode(mapOf("mobile" to "13800000002")))
        call(api.register("13800000002", "secret1", server.smsCode("13800000002")))
        val wrong = call(api.login("13800000002", "wrong-password")) as ApiException
        assertEquals("密码错误", wrong.msg)
        call(api.logout())
        assertEquals(10000, (call(api.userInfo()) as ApiException).code)
    }
}
