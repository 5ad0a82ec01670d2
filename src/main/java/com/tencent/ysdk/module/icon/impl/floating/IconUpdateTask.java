/*
 * A Runnable bound to one IconView that reads iconBitmap when it runs, not when built, so it shows
 * whatever bitmap the field holds then.
 */
package com.tencent.ysdk.module.icon.impl.floating;

/**
 * Puts IconView's bitmap into its image on the main thread.
 */
class IconUpdateTask implements Runnable {
    final IconView owner;

    IconUpdateTask(IconView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.iconImage.setImageBitmap(owner.iconBitmap);
    }
}
