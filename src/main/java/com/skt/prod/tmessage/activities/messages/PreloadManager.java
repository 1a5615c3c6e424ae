package com.skt.prod.tmessage.activities.messages;

import android.util.LruCache;

import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs LoadTasks on a thread pool and tracks unfinished tasks for each message.
 */
final class PreloadManager {

    final ThreadPoolExecutor executor; // 스레드 풀 실행기
    final ConcurrentHashMap pendingTasks; // 보류 중인 작업을 저장하는 동시성 해시 맵
    final LruCache urlPreviewCache;

    public PreloadManager() {
        pendingTasks = new ConcurrentHashMap();
        int processors = Runtime.getRuntime().availableProcessors(); // 시스템의 이용 가능한 프로세서(코어) 수를 가져옴
        // The queue is unbounded, so the pool never grows past its core size. With 4 cores at most
        // 5 threads run.
        executor = new ThreadPoolExecutor(processors + 1, processors * 2 + 1,
                10L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                Executors.defaultThreadFactory()); // 프로세서 수에 맞춰 스레드 풀의 크기를 지정
        // Holds up to 10 previews keyed by URL.
        urlPreviewCache = new LruCache(10);
    }

    public final void enqueueTask(ChatMessage message, LoadTask task) {
        // 메시지나 작업이 null 이거나 큐에 이미 작업이 있으면 작업을 예약하지 않음
        if (message == null || task == null || executor.getQueue().contains(task)) {
            return;
        }

        // Any exception, including rejection by the executor, drops the task without notice.
        try {
            // 실행기를 통해 작업 실행
            executor.execute(task);

            List tasks = (List) pendingTasks.get(message);

            if (tasks != null) {
                // 메시지에 이미 작업이 있는 경우, 현재 작업을 작업 목록에 추가
                tasks.add(task);
            } else {
                // 메시지에 작업이 없는 경우, 메시지에 대한 새로운 작업 목록을 생성하고 작업 목록에 현재 작업을 추가
                List newTaskList = new ArrayList();
                newTaskList.add(task);
                // 메시지와 해당 작업 목록을 작업 목록 맵에 추가
                pendingTasks.put(message, newTaskList);
            }
        } catch (Exception e) {
            // 예외가 발생한 경우, 예외를 무시
        }
    }

    /**
     * Loads the content as a side effect and returns whether that worked. A null message gives
     * false.
     */
    public static boolean isPartDownloaded(ChatMessage chatMessage) {
        // 주어진 ChatMessage가 null인 경우 false를 반환
        if (chatMessage == null) return false;

        // MmsPartHelper.loadMessageContent 메서드를 호출하여 메시지의 콘텐츠를 로드하고 결과를 반환
        return MmsPartHelper.loadMessageContent(chatMessage);
    }
}
