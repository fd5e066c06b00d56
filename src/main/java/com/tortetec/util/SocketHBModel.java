/*
 * Runs one background thread that calls NVTKitModel.devHeartBeat every five seconds until
 * stopSocketHB interrupts it; both methods lock the class, so at most one thread is held.
 */
package com.tortetec.util;

import com.tortetec.nvtkit.NVTKitModel;

/**
 * Keeps the camera's session alive with a heartbeat every few seconds while a live view runs.
 */
public class SocketHBModel {
    private static Thread heartbeat;

    public static synchronized void startSocketHB() {
        if (heartbeat != null) {
            return;
        }
        heartbeat = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    NVTKitModel.devHeartBeat();
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // Sleep's exception clears the interrupt flag, so the loop test would
                        // never see it; returning here is what ends the thread.
                        return;
                    }
                }
            }
        }, "SocketHBModel");
        heartbeat.start();
    }

    public static synchronized void stopSocketHB() {
        if (heartbeat != null) {
            heartbeat.interrupt();
            // Clearing the field lets a later start make a fresh thread.
            heartbeat = null;
        }
    }
}
