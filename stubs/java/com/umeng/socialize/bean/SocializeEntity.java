// Stand-in for the Umeng share SDK: no network.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
