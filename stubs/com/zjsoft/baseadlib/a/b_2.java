/** Stand-in for the ad SDK's load error. No ad ever loads, so none is made. */
package com.zjsoft.baseadlib.a;

public class b_2 {
}
