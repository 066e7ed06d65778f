// Stand-in for the Alibaba AppMonitor SDK (not served): the (empty) measure set of a monitor point.
package com.alibaba.mtl.appmonitor.model;

public class MeasureSet {
    public static MeasureSet create() {
        return new MeasureSet();
    }
}
