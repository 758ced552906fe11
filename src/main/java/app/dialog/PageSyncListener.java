/*
 * Keeps checkA and checkB of the owner's two bindings in step on page changes: selecting page 1
 * copies the second binding into the first, and any other page copies the first into the second.
 */
package app.dialog;

import androidx.viewpager2.widget.ViewPager2;

class PageSyncListener extends ViewPager2.OnPageChangeCallback {
    private final PageSyncDialog owner;

    PageSyncListener(PageSyncDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // A true skipSync skips exactly one sync and is cleared here.
        if (owner.skipSync) {
            owner.skipSync = false;
            return;
        }
        if (position == 1) {
            // 第2バインディングのチェック状態を第1バインディングへ同期させる。
            owner.getFirstBinding().checkA.setChecked(owner.getSecondBinding().checkA.isChecked());
            owner.getFirstBinding().checkB.setChecked(owner.getSecondBinding().checkB.isChecked());
        } else {
            // 第1バインディングのチェック状態を第2バインディングへ同期させる。
            owner.getSecondBinding().checkA.setChecked(owner.getFirstBinding().checkA.isChecked());
            owner.getSecondBinding().checkB.setChecked(owner.getFirstBinding().checkB.isChecked());

        }


    }

}
