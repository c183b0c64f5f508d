// Stand-in for Nimbus's OpenRTB app description.
package com.adsbynimbus.openrtb.request;

public class App {
    public String name;
    public String domain;
    public String bundle;
    public String storeurl;
}
