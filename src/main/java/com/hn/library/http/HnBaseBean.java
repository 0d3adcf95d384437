package com.hn.library.http;

/**
 * 后台返回的基类，包含 code、msg 以及具体数据 data
 */
public class HnBaseBean<T> {

    /**
     * Body type of one response; the concrete type comes from the generic parameter T, so every
     * endpoint shares the code/msg envelope.
     */
    public T data;//具体构造类是什么，通过泛型来处理
    public int code;
    public String msg;
}
