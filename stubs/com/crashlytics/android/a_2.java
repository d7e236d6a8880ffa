/** Stand-in for the crash reporter kit: reports nothing. */
package com.crashlytics.android;

import a.a.a.a.i;

public class a_2 implements i {
}
