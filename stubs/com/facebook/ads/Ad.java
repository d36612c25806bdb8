// Stand-in for the ad service's SDK: no ad network answers here.
package com.facebook.ads;

public interface Ad {
}
