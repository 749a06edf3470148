// Stand-in for com.tencent.mmkv.MMKVLogLevel (MMKV 1.3.x), for the pure-Java MMKV stand-in in
// this package. The real enum picks the native library's log level; here it only names it.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
