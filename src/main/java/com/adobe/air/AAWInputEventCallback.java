package com.adobe.air;

//---------------------------------------------------------------------------------------------
public interface AAWInputEventCallback extends AndroidActivityWrapper.InputEventCallback {
}
//---------------------------------------------------------------------------------------------
