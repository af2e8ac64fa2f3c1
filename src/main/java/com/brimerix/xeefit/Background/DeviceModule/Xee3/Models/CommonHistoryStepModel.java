/*
 * Adds a step count and kcal to the inherited date and hour.
 */
package com.brimerix.xeefit.Background.DeviceModule.Xee3.Models;

public class CommonHistoryStepModel extends CommonHistoryModel {
    public int Step;
    public int Kcal;
}
