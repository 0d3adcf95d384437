/*
 * Declares MultithreadedDownload as a class with no body in this package.
 */
package com.selvitec.mall.util.donwload

class MultithreadedDownload
