package com.draletro.flashlight.flashalert.Utilities;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Switches the torch of the camera that has a flash unit. The tools screen calls it from two
 * threads at once, so every method is synchronized. Without a flash unit the calls do nothing.
 */
public class YadavCameraManager {
    private static YadavCameraManager instance;
    private CameraManager cameraManager;
    private String cameraId;

    public static synchronized YadavCameraManager getInstance() {
        if (instance == null) {
            instance = new YadavCameraManager();
        }
        return instance;
    }

    public synchronized void init(Context context) throws CameraAccessException {
        cameraManager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        findFlashCamera();
    }

    private void findFlashCamera() throws CameraAccessException {
        cameraId = null;
        for (String id : cameraManager.getCameraIdList()) {
            Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(hasFlash)) {
                cameraId = id;
                return;
            }
        }
    }

    /**
     * Finds the camera again after release(), so a reopened screen can switch the torch.
     */
    public synchronized void turnOnFlash() throws CameraAccessException {
        if (cameraId == null && cameraManager != null) {
            findFlashCamera();
        }
        if (cameraId != null) {
            cameraManager.setTorchMode(cameraId, true);
        }
    }

    public synchronized void turnOffFlash() throws CameraAccessException {
        if (cameraId != null) {
            cameraManager.setTorchMode(cameraId, false);
        }
    }

    /**
     * Turns the torch off and lets the camera go.
     */
    public synchronized void release() {
        try {
            turnOffFlash();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        cameraId = null;
    }
}
