// Stand-in for the Alibaba AppMonitor SDK (not served): the (empty) measure values of one commit.
package com.alibaba.mtl.appmonitor.model;

public class MeasureValueSet {
    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }
}
