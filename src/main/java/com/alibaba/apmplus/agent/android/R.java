package com.alibaba.apmplus.agent.android;

public final class R {

}
