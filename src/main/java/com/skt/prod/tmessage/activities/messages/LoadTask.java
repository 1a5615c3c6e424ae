package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.model.ChatMessage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Base for retrying background loads. The view and callback are held weakly so a queued task does
 * not keep them alive.
 */
abstract class LoadTask implements Runnable {
    private int retryCount; // 작업 재시도 횟수를 저장하는 변수
    final WeakReference callbackRef; // 첫 번째 대상 객체를 약한 참조로 저장하는 변수
    final WeakReference secondaryRef; // 두 번째 대상 객체를 약한 참조로 저장하는 변수
    /**
     * 31 * (message hash + 527) + type hash. For example, hashes 1 and 2 give 31*528+2 = 16370.
     * Tasks with the same message and type get the same value whatever their callbacks.
     */
    final int taskHash; // 작업의 해시 값을 저장하는 변수
    final PreloadManager manager; // PreloadManager 클래스 인스턴스를 저장하는 변수
    final ChatMessage message; // 메시지를 저장하는 변수
    final LoadType loadType; // 로딩 타입을 저장하는 변수

    public LoadTask(PreloadManager manager, LoadType loadType, ChatMessage message, Object callback, Object secondaryCallback) {
        this.manager = manager;
        retryCount = 0;
        this.loadType = loadType;
        this.message = message;
        callbackRef = new WeakReference(callback);
        secondaryRef = new WeakReference(secondaryCallback);
        // 작업의 해시 값을 계산하여 저장
        taskHash = 31 * (message.hashCode() + 527) + loadType.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the hashes match; callbacks are not compared.
        return (o != null) && (o instanceof LoadTask) && (hashCode() == o.hashCode());
    }

    @Override
    public int hashCode() {
        return taskHash;
    }

    protected abstract boolean tryLoad(); // 하위 클래스에서 구현해야 하는 로딩 시도 메소드

    @Override
    public void run() {
        // On success the task removes itself, and removes the message's list once it is empty.
        if (tryLoad()) { // 로딩 시도 메소드를 실행하고 결과를 확인
            List taskList = (List) manager.pendingTasks.get(message); // 현재 메시지에 대한 작업 목록을 가져옴
            if (taskList != null) {
                taskList.remove(this); // 작업 목록에서 현재 작업을 제거
                if (taskList.isEmpty()) {
                    manager.pendingTasks.remove(message); // 작업 목록이 비어있으면 해당 메시지에 대한 작업 목록도 제거
                }
            }
        } else { // 로딩 실패 시
            retryCount++; // 재시도 횟수 증가
            // The count is never reset, so a task runs at most 3 times: the first try and two
            // retries.
            if (retryCount <= 2) { // 재시도 횟수가 2 이하인 경우
                manager.enqueueTask(message, this); // 현재 작업을 다시 큐에 등록하여 재시도
            }
        }
    }
}
