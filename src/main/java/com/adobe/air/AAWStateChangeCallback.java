package com.adobe.air;

//---------------------------------------------------------------------------------------------
public interface AAWStateChangeCallback extends AndroidActivityWrapper.StateChangeCallback {
}
//---------------------------------------------------------------------------------------------
