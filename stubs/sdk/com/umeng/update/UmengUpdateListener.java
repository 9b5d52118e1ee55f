// Stand-in for Umeng Update (not served by any registry): the update listener type (no update is ever reported).
package com.umeng.update;

public interface UmengUpdateListener {
}
