package http;

import ab.m0_2;

import io.ktor.utils.io.ByteReadChannel;

import k8.q_2;
import k8.u_2;
import k8.v_2;

/**
 * Abstract view of one received response; subclasses supply the call, both timestamps, status,
 * protocol version and the body as a channel.
 */
public abstract class HttpResponse implements q_2, m0_2 {

    public abstract x7.a_2 call();

    public abstract s8.b_2 requestTime();

    /**
     * Returns time when the response has been received.
     */
    public abstract s8.b_2 responseTime();

    /**
     * Http status code of the response.
     */
    public abstract v_2 status();

    /**
     * Http protocol version.
     */
    public abstract u_2 version();

    /**
     * Content of the response.
     */
    public abstract ByteReadChannel content();

    @Override
    public String toString() {
        // The status part calls status() on every toString call, so it is never cached here.
        return "HttpResponse[" + e_2.d(this).r() + ", " + status() + "]";
    }
}
