package com.drarivel.sdk.controller;

import android.os.Handler;

import com.drarivel.sdk.controller.callback.CmdCallback;

import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * What the Robolectric host asks of a test that drives SerialController: its clock stands still,
 * so waiting for an answer moves it on; and it clears every looper's queue after each test, so the
 * write thread's poll is started again once the board is set up.
 */
final class SerialHost {

    private SerialHost() {
    }

    /** Sets the board up as an app does, then starts SerialController's poll again. */
    static MoternDeviceController setUp(int boardType) {
        InitDevice initDevice = new InitDevice(boardType);
        MoternDeviceController.getInstance().init(initDevice);
        Handler writeHandler = ReflectionHelpers.getField(SerialController.getInstance(), "writeHandler");
        if (!writeHandler.hasMessages(0)) {
            writeHandler.sendEmptyMessage(0);
        }
        return MoternDeviceController.getInstance();
    }

    /** Runs a call and returns what its CmdCallback got: the code, then the message if any. */
    static List<String> call(Consumer<CmdCallback> job) throws InterruptedException {
        BlockingQueue<List<String>> answers = new LinkedBlockingQueue<>();
        job.accept((code, message) -> {
            List<String> answer = new ArrayList<>();
            answer.add(String.valueOf(code));
            answer.addAll(Arrays.asList(message));
            answers.add(answer);
        });
        return await(answers);
    }

    /** Moves the clock on until the write thread has put an answer in the queue. */
    static <T> T await(BlockingQueue<T> answers) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T answer = answers.poll(20, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        }
        throw new AssertionError("no answer from the serial write thread");
    }
}
