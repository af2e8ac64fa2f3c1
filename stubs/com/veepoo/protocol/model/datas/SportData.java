package com.veepoo.protocol.model.datas;

/** Stand-in for the Veepoo SDK (not served by any registry): today's steps, kcal and distance (km). */
public class SportData {
    private final int step;
    private final double kcal;
    private final double dis;

    public SportData(int step, double kcal, double dis) {
        this.step = step;
        this.kcal = kcal;
        this.dis = dis;
    }

    public int getStep() {
        return step;
    }

    public double getKcal() {
        return kcal;
    }

    public double getDis() {
        return dis;
    }
}
