/*
 * Plain holders for an operation-ratio graph. Axis pairs a scale value with a maximum, and
 * OperationRatioPoint places a ratio at an hour, which may be fractional since it is a double.
 * GraphData wraps the list of points and keeps the list passed in rather than a copy.
 */
package com.zennolor.SmartRAC.pocky.model.viewinfo;

import java.util.List;

public class OperatingRatioInfo {
    public static class Axis {

        private final int scale;
        private final int max;

        public Axis(int scale, int max) {
            this.scale = scale;
            this.max = max;
        }

        public int getMax() {
            return max;
        }

        public int getScale() {
            return scale;
        }
    }

    public static class OperationRatioPoint {

        private final double hour;
        private final double ratio;

        public OperationRatioPoint(double hour, double ratio) {
            this.hour = hour;
            this.ratio = ratio;
        }

        public double getHour() {
            return hour;
        }

        public double getRatio() {
            return ratio;
        }
    }

    public static class GraphData {
        public List<OperationRatioPoint> values;

        public GraphData(List<OperationRatioPoint> values) {
            this.values = values;
        }
    }
}
