// Stand-in for the Youzan SDK's X5 web adapter, which no registry serves: a plain stand-in.
package com.youzan.androidsdkx5;

public class YouZanSDKX5Adapter {
}
