package com.lanrorio.addonlib.utils;

public class Utils {
	/*
	 * Returns true if the object is not null, false otherwise
	 */
	public boolean checkNull(Object obj){
		if(obj!=null) return true;
		return false;
	}
}
