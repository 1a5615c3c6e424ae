package com.skt.prod.tmessage.activities.widget;

/**
 * 놓기 애니메이션 클래스
 */
final class DropFloatAnimator extends SlideAnimator {
    DragSortListView listView6;

    private float startY;
    private float targetY;

    protected DropFloatAnimator() {
        super(null, 0);
    }

    @Override
    public final void onStart() {
        // Captured once per run. onUpdate blends between these two offsets.
        startY = listView6.dragDeltaY;
        targetY = listView6.targetDragDeltaY;
    }

    @Override
    public final void onUpdate(float fraction) {
        // Any drag state other than 4 stops the animation without onStop.
        if(listView6.dragState != 4) {
            cancelled = true;
            return;
        }

        //Animation DragSortListView item of drop-float, x pos is fixed, y pos is move to end of drag to drop position
        float f = 1.0F - fraction;
        // Linear blend: startY 100, targetY 20 and fraction 0.5 give 60.
        listView6.dragDeltaY = (int)(targetY * fraction + f * startY);
        listView6.floatLoc.y = listView6.floatBaseY - listView6.dragDeltaY;
        listView6.updateFloatView();
    }
}
