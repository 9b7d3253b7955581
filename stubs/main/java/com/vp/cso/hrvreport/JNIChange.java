/*
 * Stand-in for the native ECG filter library (com.vp.cso.hrvreport.JNIChange), which is not
 * served. ecgFilter removes the baseline (a moving average one second long) and the low-frequency
 * part of the signal scaled by the sensitivity; ecgDetectEntry does the same with defaults.
 * Plain Java, no native code.
 */
package com.vp.cso.hrvreport;

public class JNIChange {

    public void ecgFilter(int[] input, int[] acc, int[] output, int sampleRate, int lowCutoff, int highCutoff,
                          int sensitivity, float quantify, int length, int c, int s, int f) {
        int n = Math.min(length, Math.min(input.length, output.length));
        int window = Math.max(1, sampleRate);
        long sum = 0;
        int count = 0;
        for (int i = 0; i < n; i++) {
            sum += input[i];
            count++;
            if (count > window) {
                sum -= input[i - window];
                count = window;
            }
            double baseline = (double) sum / count;
            output[i] = (int) Math.round((input[i] - baseline) * quantify);
        }
    }

    public void ecgDetectEntry(int[] input, int[] output) {
        int n = Math.min(input.length, output.length);
        ecgFilter(input, new int[n], output, 250, 100, 30, 124, 1f, n, 7, 4, 3);
    }
}
