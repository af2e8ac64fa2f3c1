package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.ESex;

/** Stand-in for the Veepoo SDK (not served by any registry): the user's data and targets, as the watch keeps them. */
public class PersonInfoData {
    private final ESex sex;
    private final int height;
    private final int weight;
    private final int age;
    private final int stepAim;
    private final int sleepAim;

    public PersonInfoData(ESex sex, int height, int weight, int age, int stepAim, int sleepAim) {
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.stepAim = stepAim;
        this.sleepAim = sleepAim;
    }

    @Override
    public String toString() {
        return "PersonInfoData{sex=" + sex + ", height=" + height + ", weight=" + weight + ", age=" + age
                + ", stepAim=" + stepAim + ", sleepAim=" + sleepAim + "}";
    }
}
