// Stand-in for the AdMob SDK's AdRequest and its builder (new uv.a().a()), named by shrunk names.
package com;

public class uv {
    public static class a {
        public uv a() {
            return new uv();
        }
    }
}
