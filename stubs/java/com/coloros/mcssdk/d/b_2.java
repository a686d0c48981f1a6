// OPPO push SDK stand-in (mcssdk PushCallback): the results of the push manager's calls.
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e_2;

import java.util.List;

public interface b_2 {
    /** onRegister(code, registerId) */
    void a(int code, String message);

    void a(int code, List<e_2> list);

    /** onUnRegister(code) */
    void a(int code);

    void b(int code, List<e_2> list);

    void c(int code, List<e_2> list);

    void a(int code, int value);

    void b(int code, String message);

    void d(int code, List<e_2> list);

    void e(int code, List<e_2> list);

    void f(int code, List<e_2> list);

    void g(int code, List<e_2> list);

    void h(int code, List<e_2> list);

    void i(int code, List<e_2> list);

    void b(int code, int value);
}
