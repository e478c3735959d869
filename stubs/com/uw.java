// Stand-in for the AdMob SDK's AdSize, named by its shrunk name; g is the size the banner asks for.
package com;

public class uw {
    public static final uw g = new uw();
}
