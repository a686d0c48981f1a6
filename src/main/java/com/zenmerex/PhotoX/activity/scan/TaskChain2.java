/*
 * Attaches scanner steps one at a time, in list order. proceed attaches the head step with this as
 * the callback, and each onScannerReady removes that step and proceeds. A step that never reports
 * ready therefore stops the chain.
 */
package com.zenmerex.PhotoX.activity.scan;

import com.zenmerex.PhotoX.callbacks.ScannerView;

import java.util.ArrayList;
import java.util.List;

public class TaskChain2 implements ScannerView.ScannerCallback {
    private List<ScannerView> steps = new ArrayList<>();
    private ScanContext context;

    public TaskChain2(ScanContext context) {
        this.context = context;
    }

    public void addFirst(ScannerView step) {
        steps.add(0, step);
    }

    public void add(ScannerView step) {
        steps.add(step);
    }

    public void proceed() {
        if (steps.size() == 0) {
            return;
        }

        ScannerView step = steps.get(0);
        step.attachScanner(context, this::onScannerReady);
    }

    @Override
    public void onScannerReady(ScannerView step) {
        steps.remove(step);
        proceed();
    }
}
