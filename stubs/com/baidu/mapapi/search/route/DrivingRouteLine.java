// Stand-in for the Baidu search SDK's DrivingRouteLine (a server, not rebuilt): the straight line between two points cut into a few steps (DrivingStep), lengths computed, times at an assumed 60 km/h.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    /** One step per started 10 km, 1 to 5 steps. */
    private static final double STEP_LENGTH = 10_000;
    private static final int MAX_STEPS = 5;

    DrivingRouteLine(LatLng from, LatLng to) {
        starting = new RouteNode(from);
        terminal = new RouteNode(to);
        steps = new ArrayList<>();
        double length = DistanceUtil.getDistance(from, to);
        int n = (int) Math.max(1, Math.min(MAX_STEPS, Math.ceil(length / STEP_LENGTH)));
        LatLng entrance = from;
        for (int i = 1; i <= n; i++) {
            LatLng exit = i == n ? to : new LatLng(from.latitude + (to.latitude - from.latitude) * i / n,
                    from.longitude + (to.longitude - from.longitude) * i / n);
            DrivingStep step = new DrivingStep(entrance, exit);
            steps.add(step);
            distance += step.getDistance();
            duration += step.getDuration();
            entrance = exit;
        }
    }

    /** A straight leg, its length computed and its time at an assumed 60 km/h. */
    public static class DrivingStep extends RouteStep {
        private static final double SPEED_M_PER_S = 60 / 3.6;

        DrivingStep(LatLng from, LatLng to) {
            wayPoints = Arrays.asList(from, to);
            distance = (int) Math.round(DistanceUtil.getDistance(from, to));
            duration = (int) Math.round(distance / SPEED_M_PER_S);
        }
    }
}
