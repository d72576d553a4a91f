package com.adobe.air;

//---------------------------------------------------------------------------------------------
public interface AAWActivityResultCallback extends AndroidActivityWrapper.ActivityResultCallback {
}
//---------------------------------------------------------------------------------------------
