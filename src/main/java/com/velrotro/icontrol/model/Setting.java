/*
 * Process-wide holder for a temperature unit code, a temperature upper limit, a pressure unit code
 * and a recommended pressure. getInstance builds the one instance on its first call and returns
 * that same object afterwards. Every value reads zero until its setter runs.
 */
package com.velrotro.icontrol.model;

public class Setting {    
	private static Setting setting;
	
	public void setTemperUnit(int temperUnit) {
		TemperUnit = temperUnit;
	}

	public void setTempUpLimit(float tempUpLimit) {
		TempUpLimit = tempUpLimit;
	}

	public void setPressureUnit(int pressureUnit) {
		PressureUnit = pressureUnit;
	}

	public void setRecommendPressure(float recommendPressure) {
		RecommendPressure = recommendPressure;
	}

	private int TemperUnit;
	
    private float TempUpLimit;
    
    private int PressureUnit;
    
    private float RecommendPressure;
    
    
    public static Setting getInstance() {
    	if (setting == null) {
    		setting = new Setting();
		}
    	return setting;
    }
    
    public int getTemperUnit() {
		return TemperUnit;
	}

	public float getTempUpLimit() {
		return TempUpLimit;
	}

	public int getPressureUnit() {
		return PressureUnit;
	}

	public float getRecommendPressure() {
		return RecommendPressure;
	}
}
