// Stand-in for the Umeng share SDK 6.x QQ part: the app only declares a field of this type.
package com.umeng.qq.tencent;

public interface IUiListener {
}
