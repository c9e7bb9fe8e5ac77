// Stand-in for the native log library's logger type (outside code, not served by any registry). The
// SDK's log core only keeps references of this type and calls none of its members.
package com.ad.android.alog;

public class Alog {
}
