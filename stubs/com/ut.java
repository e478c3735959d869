// Stand-in for the AdMob SDK's AdListener, named by its shrunk name: a() loaded, a(int) failed with
// an error code; b(), c() and d() are the opened, closed and left-application callbacks.
package com;

public interface ut {
    void a();

    void b();

    void c();

    void a(int errorCode);

    void d();
}
