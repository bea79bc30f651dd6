/*
 * Animates RecyclerView item changes by queuing add, remove, move and change requests in pending
 * lists and playing them in runPendingAnimations. Removals start at once. Moves and changes wait
 * one animation frame when removals exist, and additions wait whenever any other kind is pending.
 * Added items fade in and grow from animScale while sliding down from an offset computed against
 * neighbouring items; removed items fade, shrink and slide by a per-item deltaY. Started
 * animations are tracked per kind and waiting batches in the *Lists fields, so isRunning stays
 * true, and dispatchIfIdle stays silent, until every list is empty. endAnimation and endAnimations
 * snap views to their end state and dispatch the finish callbacks.
 */
package flyme.support.v7.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecyclerViewItemAnimator extends SimpleItemAnimator {
    /**
     * Duration in milliseconds for add, move and remove animations; change animations use
     * getChangeDuration instead. The constructor copies it into animDuration, so changing this
     * static later affects only animators built afterwards.
     */
    private static int defaultDuration = 260;
    /**
     * Scale factor that added items start from and removed items shrink to, so 0.94 means 94
     * percent of full size on both axes.
     */
    private static float defaultScale = 0.94f;
    /**
     * Filled lazily by resetAnimation from a fresh ValueAnimator and then shared by every
     * instance.
     */
    private static TimeInterpolator defaultInterpolator;
    private int animDuration;
    private float animScale;
    /**
     * The four pending lists are filled by the animateX overrides and drained by
     * runPendingAnimations, endAnimation or endAnimations.
     */
    private ArrayList<RemoveInfo> pendingRemovals;
    private ArrayList<AddInfo> pendingAdditions;
    private ArrayList<MoveInfo> pendingMoves;
    private ArrayList<ChangeInfo> pendingChanges;
    /**
     * Batches copied out of the pending lists that wait for a posted runnable to start them; each
     * runnable removes its batch once its animations have started.
     */
    private ArrayList<ArrayList<AddInfo>> additionsLists;
    private ArrayList<ArrayList<MoveInfo>> movesLists;
    private ArrayList<ArrayList<ChangeInfo>> changesLists;
    /**
     * Holders whose animation has started; each is removed in its listener's onAnimationEnd, and
     * an empty set of lists lets dispatchIfIdle report completion.
     */
    private ArrayList<RecyclerView.ViewHolder> addAnimations;
    private ArrayList<RecyclerView.ViewHolder> moveAnimations;
    private ArrayList<RecyclerView.ViewHolder> removeAnimations;
    private ArrayList<RecyclerView.ViewHolder> changeAnimations;
    /**
     * Used to look up the holder at a neighbouring layout position when computing slide offsets
     * for additions and removals.
     */
    private RecyclerView recyclerView;
    private Interpolator moveInterpolator;
    private Interpolator addInterpolator;
    private Interpolator removeInterpolator;

    public RecyclerViewItemAnimator(RecyclerView recyclerView) {
        this.animDuration = defaultDuration;
        this.animScale = defaultScale;
        this.pendingRemovals = new ArrayList();
        this.pendingAdditions = new ArrayList();
        this.pendingMoves = new ArrayList();
        this.pendingChanges = new ArrayList();
        this.additionsLists = new ArrayList();
        this.movesLists = new ArrayList();
        this.changesLists = new ArrayList();
        this.addAnimations = new ArrayList();
        this.moveAnimations = new ArrayList();
        this.removeAnimations = new ArrayList();
        this.changeAnimations = new ArrayList();
        this.recyclerView = recyclerView;
        // PathInterpolator needs API level 21, so older platforms fall back to linear timing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The four values are the two control points of a cubic Bézier easing curve; add and
            // remove share one curve and moves use another.
            this.addInterpolator = new PathInterpolator(0.33F, 0.0F, 0.33F, 1.0F);
            this.removeInterpolator = new PathInterpolator(0.33F, 0.0F, 0.33F, 1.0F);
            this.moveInterpolator = new PathInterpolator(0.16F, 0.0F, 0.2F, 1.0F);
        } else {
            this.addInterpolator = new LinearInterpolator();
            this.removeInterpolator = new LinearInterpolator();
            this.moveInterpolator = new LinearInterpolator();
        }

    }

    /**
     * Linear search of the moves not yet started for one recorded at the given layout position. It
     * returns that item's bottom edge before the move, or -1 when no pending move matches.
     */
    private int findFromBottom(int layoutPosition) {
        for(int i = 0; i < this.pendingMoves.size(); ++i) {
            if (this.pendingMoves.get(i).layoutPosition == layoutPosition) {
                return this.pendingMoves.get(i).fromBottom;
            }
        }

        return -1;
    }

    /**
     * Gives the bottom edge a holder had before any pending move, falling back to its current
     * bottom; a null holder gives 0. Example: a pending move recorded fromY 200 with height 80, so
     * this returns 280 even though the view is already laid out elsewhere.
     */
    private int getFromBottom(RecyclerView.ViewHolder holder) {
        int fromBottom = 0;
        if (holder != null) {
            fromBottom = this.findFromBottom(holder.getLayoutPosition());
            if (fromBottom == -1) {
                fromBottom = holder.itemView.getBottom();
            }
        }

        return fromBottom;
    }

    /**
     * Called at the end of every finished or ended animation so dispatchAnimationsFinished fires
     * only after the last tracked list has emptied.
     */
    private void dispatchIfIdle() {
        if (!this.isRunning()) {
            this.dispatchAnimationsFinished();
        }

    }

    // Finishes the listener still stored on the view before the new one takes its place.
    private void attachListenerAdapter(View target, RecyclerViewItemAnimator.VpaListenerAdapter listener) {
        // The tag holds the listener of the view's most recent add, move or remove animation.
        // Calling its cancel and end callbacks snaps the view to its final state and dispatches
        // the finish, which drops the holder from its tracking list.
        if (target.getTag(-1912602624) != null) {
            ((RecyclerViewItemAnimator.VpaListenerAdapter)target.getTag(-1912602624)).onAnimationCancel(target);
            ((RecyclerViewItemAnimator.VpaListenerAdapter)target.getTag(-1912602624)).onAnimationEnd(target);
        }

        // Stored so a later attach on the same view can finish this one; each onAnimationEnd
        // clears the tag again.
        target.setTag(-1912602624, listener);
    }

    /**
     * Animates an added view from the state set in animateAdd and computeDeltaYs (alpha 0, scale
     * animScale, translationY of minus deltaY) back to full opacity, full size and no offset.
     */
    private void animateAddImpl(AddInfo addInfo) {
        View view = addInfo.holder.itemView;
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
        VpaListenerAdapter listenerAdapter = new VpaListenerAdapter() {
            public void onAnimationStart(View view) {
                RecyclerViewItemAnimator.this.dispatchAddStarting(addInfo.holder);
            }

            // Snaps straight to the fully shown state, so a cancelled addition never leaves the
            // view transparent, shrunk or offset.
            public void onAnimationCancel(View view) {
                ViewCompat.setAlpha(view, 1.0F);
                ViewCompat.setScaleY(view, 1.0F);
                ViewCompat.setScaleX(view, 1.0F);
                ViewCompat.setTranslationY(view, 0.0F);
            }

            public void onAnimationEnd(View view) {
                // ViewCompat.animate hands out the animator belonging to this view, so the
                // listener is cleared to keep later animations on the same view from calling back
                // into this one.
                animator.setListener(null);
                view.setTag(-1912602624, null);
                RecyclerViewItemAnimator.this.dispatchAddFinished(addInfo.holder);
                // The holder must leave addAnimations before dispatchIfIdle, otherwise isRunning
                // would still report true.
                RecyclerViewItemAnimator.this.addAnimations.remove(addInfo.holder);
                RecyclerViewItemAnimator.this.dispatchIfIdle();
            }
        };
        this.attachListenerAdapter(view, listenerAdapter);
        this.addAnimations.add(addInfo.holder);
        animator.alpha(1.0F).scaleY(1.0F).scaleX(1.0F).translationY(0.0F).setDuration((long)this.animDuration).setInterpolator(this.addInterpolator).setListener(listenerAdapter).start();
    }

    /**
     * The old view slides by the layout change and fades out, while the new view, already offset
     * and hidden by animateChange, slides back to zero and fades in. Both use getChangeDuration,
     * and no interpolator is set here.
     */
    private void animateChangeImpl(ChangeInfo changeInfo) {
        final View view = changeInfo.oldHolder == null ? null : changeInfo.oldHolder.itemView;
        final View newView = changeInfo.newHolder == null ? null : changeInfo.newHolder.itemView;
        if (view != null) {
            final ViewPropertyAnimatorCompat oldViewAnimate = ViewCompat.animate(view).setDuration(this.getChangeDuration());
            this.changeAnimations.add(changeInfo.oldHolder);
            // Example: fromX 0 and toX 120 move the old view 120 pixels right while it fades.
            oldViewAnimate.translationX((float)(changeInfo.toX - changeInfo.fromX));
            oldViewAnimate.translationY((float)(changeInfo.toY - changeInfo.fromY));
            oldViewAnimate.alpha(0.0F).setListener(new VpaListenerAdapter() {
                public void onAnimationStart(View view) {
                    RecyclerViewItemAnimator.this.dispatchChangeStarting(changeInfo.oldHolder, true);
                }

                // Once faded, the old view is restored to alpha 1 and zero translation so its
                // holder is back in a normal state for reuse.
                public void onAnimationEnd(View view) {
                    oldViewAnimate.setListener(null);
                    ViewCompat.setAlpha(view, 1.0F);
                    ViewCompat.setTranslationX(view, 0.0F);
                    ViewCompat.setTranslationY(view, 0.0F);
                    RecyclerViewItemAnimator.this.dispatchChangeFinished(changeInfo.oldHolder, true);
                    RecyclerViewItemAnimator.this.changeAnimations.remove(changeInfo.oldHolder);
                    RecyclerViewItemAnimator.this.dispatchIfIdle();
                }
            }).start();
        }

        if (newView != null) {
            final ViewPropertyAnimatorCompat newViewAnimate = ViewCompat.animate(newView);
            this.changeAnimations.add(changeInfo.newHolder);
            // animateChange left the new view at minus the remaining delta and alpha 0; this
            // brings it to its laid-out place, fully opaque.
            newViewAnimate.translationX(0.0F).translationY(0.0F).setDuration(this.getChangeDuration()).alpha(1.0F).setListener(new VpaListenerAdapter() {
                public void onAnimationStart(View view) {
                    RecyclerViewItemAnimator.this.dispatchChangeStarting(changeInfo.newHolder, false);
                }

                public void onAnimationEnd(View view) {
                    newViewAnimate.setListener(null);
                    ViewCompat.setAlpha(newView, 1.0F);
                    ViewCompat.setTranslationX(newView, 0.0F);
                    ViewCompat.setTranslationY(newView, 0.0F);
                    RecyclerViewItemAnimator.this.dispatchChangeFinished(changeInfo.newHolder, false);
                    RecyclerViewItemAnimator.this.changeAnimations.remove(changeInfo.newHolder);
                    RecyclerViewItemAnimator.this.dispatchIfIdle();
                }
            }).start();
        }
    }

    /**
     * animateMove put the view back at its old place with a translation of minus the delta, and
     * this animates that translation to zero. Example: fromY 300 and toY 200 give deltaY -100, so
     * the view starts at translationY 100 and slides up to 0.
     */
    private void animateMoveImpl(MoveInfo moveInfo) {
        View itemView = moveInfo.holder.itemView;
        int deltaX = moveInfo.toX - moveInfo.fromX;
        int deltaY = moveInfo.toY - moveInfo.fromY;
        // Only axes that actually moved are targeted. These calls configure the same view animator
        // that is fetched again below and started with the listener.
        if (deltaX != 0) {
            ViewCompat.animate(itemView).translationX(0.0F);
        }

        if (deltaY != 0) {
            ViewCompat.animate(itemView).translationY(0.0F);
        }

        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(itemView);
        VpaListenerAdapter listenerAdapter = new VpaListenerAdapter() {
            public void onAnimationStart(View view) {
                RecyclerViewItemAnimator.this.dispatchMoveStarting(moveInfo.holder);
            }

            // A cancelled move snaps each moved axis to its laid-out position.
            public void onAnimationCancel(View view) {
                if (deltaX != 0) {
                    ViewCompat.setTranslationX(view, 0.0F);
                }

                if (deltaY != 0) {
                    ViewCompat.setTranslationY(view, 0.0F);
                }

            }

            public void onAnimationEnd(View view) {
                animator.setListener(null);
                view.setTag(-1912602624, null);
                RecyclerViewItemAnimator.this.dispatchMoveFinished(moveInfo.holder);
                RecyclerViewItemAnimator.this.moveAnimations.remove(moveInfo.holder);
                RecyclerViewItemAnimator.this.dispatchIfIdle();
            }
        };
        this.attachListenerAdapter(itemView, listenerAdapter);
        this.moveAnimations.add(moveInfo.holder);
        animator.setDuration((long)this.animDuration).setInterpolator(this.moveInterpolator).setListener(listenerAdapter).start();
    }

    /**
     * Fades the removed view to transparent, shrinks it to animScale and slides it vertically by
     * the deltaY worked out in animateRemove.
     */
    private void animateRemoveImpl(RemoveInfo removeInfo) {
        View view = removeInfo.holder.itemView;
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
        VpaListenerAdapter listenerAdapter = new VpaListenerAdapter() {
            public void onAnimationStart(View view) {
                RecyclerViewItemAnimator.this.dispatchRemoveStarting(removeInfo.holder);
            }

            public void onAnimationEnd(View view) {
                animator.setListener(null);
                view.setTag(-1912602624, null);
                // Properties are restored after the fade because the holder goes back to the pool
                // and must not stay invisible or shrunk.
                ViewCompat.setAlpha(view, 1.0F);
                ViewCompat.setScaleY(view, 1.0F);
                ViewCompat.setScaleX(view, 1.0F);
                ViewCompat.setTranslationY(view, 0.0F);
                RecyclerViewItemAnimator.this.dispatchRemoveFinished(removeInfo.holder);
                RecyclerViewItemAnimator.this.removeAnimations.remove(removeInfo.holder);
                RecyclerViewItemAnimator.this.dispatchIfIdle();
            }
        };
        this.attachListenerAdapter(view, listenerAdapter);
        this.removeAnimations.add(removeInfo.holder);
        animator.setDuration((long)this.animDuration).alpha(0.0F).scaleY(this.animScale).scaleX(this.animScale).translationY((float)removeInfo.deltaY).setInterpolator(this.removeInterpolator).setListener(listenerAdapter).start();
    }

    /**
     * Bubble sort by ascending layout position, in place. Only strictly larger neighbours are
     * swapped, so equal positions keep their order. Example: positions [5, 2, 3] become [2, 3, 5].
     */
    private void sortAdditions(ArrayList<AddInfo> additions) {
        for(int i = 0; i < additions.size() - 1; ++i) {
            for(int j = 1; j < additions.size() - i; ++j) {
                if (additions.get(j - 1).layoutPosition - additions.get(j).layoutPosition > 0) {
                    AddInfo temp = additions.get(j - 1);
                    additions.set(j - 1, additions.get(j));
                    additions.set(j, temp);
                }
            }
        }

    }

    /**
     * Walks backwards so removing an entry does not skip the next one. An entry is dropped only
     * when the holder matched and both of its sides are now cleared.
     */
    private void removeChangeInfosFor(List<ChangeInfo> infoList, RecyclerView.ViewHolder holder) {
        for(int i = infoList.size() - 1; i >= 0; --i) {
            ChangeInfo changeInfo = infoList.get(i);
            if (this.clearChangeHolder(changeInfo, holder) && changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                infoList.remove(changeInfo);
            }
        }

    }

    /**
     * Checks newHolder first, then oldHolder. On a match it nulls that side, resets the view's
     * alpha and translation, and dispatches change-finished, passing true for the old side. It
     * returns false, touching nothing, when the holder is on neither side.
     */
    private boolean clearChangeHolder(ChangeInfo changeInfo, RecyclerView.ViewHolder holder) {
        boolean oldItem;
        if (changeInfo.newHolder == holder) {
            changeInfo.newHolder = null;
            oldItem = false;
        } else {
            if (changeInfo.oldHolder != holder) {
                return false;
            }

            changeInfo.oldHolder = null;
            oldItem = true;
        }

        ViewCompat.setAlpha(holder.itemView, 1.0F);
        ViewCompat.setTranslationX(holder.itemView, 0.0F);
        ViewCompat.setTranslationY(holder.itemView, 0.0F);
        this.dispatchChangeFinished(holder, oldItem);
        return true;
    }

    /**
     * Ends both sides of one change immediately; each non-null holder is cleared and reported
     * finished.
     */
    private void endChangeAnimation(ChangeInfo info) {
        if (info.oldHolder != null) {
            this.clearChangeHolder(info, info.oldHolder);
        }

        if (info.newHolder != null) {
            this.clearChangeHolder(info, info.newHolder);
        }

    }

    // Sorts the additions by layout position and offsets each added view so it starts right below its predecessor.
    private void computeDeltaYs(ArrayList<AddInfo> additions) {
        this.sortAdditions(additions);
        // The anchor bottom carries over between consecutive positions and is refreshed only at a
        // gap in positions.
        int lastLayoutPosition = 0;
        int lastViewBottom = 0;
        int i = 0;

        while(true) {
            while(i < additions.size()) {
                RecyclerView.ViewHolder viewHolder;
                View view;
                int deltaY;
                // The first addition is anchored to the item just above it, or to 0 at position 0,
                // and gets deltaY 0, so it grows in place without sliding.
                if (i == 0) {
                    lastLayoutPosition = additions.get(0).layoutPosition;
                    if (additions.get(0).layoutPosition == 0) {
                        lastViewBottom = 0;
                    } else {
                        viewHolder = this.recyclerView.findViewHolderForLayoutPosition(lastLayoutPosition - 1);
                        lastViewBottom = viewHolder != null && viewHolder.itemView != null ? viewHolder.itemView.getBottom() : 0;
                    }

                    additions.get(0).deltaY = 0;
                    deltaY = 0;
                } else {
                    int currentLayoutPosition = additions.get(i).layoutPosition;
                    // At a gap, the anchor becomes the pre-move bottom of the item right above, or
                    // 0 if that holder is not found. For a consecutive run the anchor stays put.
                    // Example: the item above ends at 300, and additions at positions 3 (top 300)
                    // and 4 (top 380) get deltaY 0 and 80, so the second starts at y 300.
                    if (currentLayoutPosition - lastLayoutPosition != 1) {
                        viewHolder = this.recyclerView.findViewHolderForLayoutPosition(currentLayoutPosition - 1);
                        lastViewBottom = this.getFromBottom(viewHolder);
                    }

                    deltaY = additions.get(i).holder.itemView.getTop() - lastViewBottom;
                    additions.get(i).deltaY = deltaY;
                    lastLayoutPosition = currentLayoutPosition;
                }

                if (deltaY != 0) {
                    view = additions.get(i).holder.itemView;
                    // The view is lifted by deltaY now so the first frame already shows it at the
                    // anchor; animateAddImpl then slides translationY back to 0.
                    ViewCompat.setTranslationY(view, (float)(-deltaY));
                }

                ++i;
            }

            return;
        }
    }

    /**
     * The view's property animator may still carry an add, move or remove interpolator, so the
     * platform default is restored before endAnimation finishes anything in progress or pending
     * for this holder.
     */
    private void resetAnimation(RecyclerView.ViewHolder holder) {
        if (defaultInterpolator == null) {
            defaultInterpolator = (new ValueAnimator()).getInterpolator();
        }

        holder.itemView.animate().setInterpolator(defaultInterpolator);
        this.endAnimation(holder);
    }

    /**
     * Cancels every listed view animation. If a cancel leads to an end callback, that callback
     * removes the holder from this same list, and walking backwards keeps the remaining indices
     * valid.
     */
    void cancelAll(List<RecyclerView.ViewHolder> viewHolders) {
        for(int i = viewHolders.size() - 1; i >= 0; --i) {
            ViewCompat.animate(viewHolders.get(i).itemView).cancel();
        }

    }

    /**
     * Puts the view into its start state of transparent and shrunk, and records its layout
     * position for sorting in computeDeltaYs. Returning true asks RecyclerView to call
     * runPendingAnimations.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        this.resetAnimation(holder);
        ViewCompat.setAlpha(holder.itemView, 0.0F);
        ViewCompat.setScaleY(holder.itemView, this.animScale);
        ViewCompat.setScaleX(holder.itemView, this.animScale);
        this.pendingAdditions.add(new AddInfo(holder, holder.getLayoutPosition()));
        return true;
    }

    /**
     * The same holder on both sides has nothing to cross-fade, so it is finished at once and false
     * is returned. Otherwise the old view's translation and alpha are read before resetAnimation
     * ends its earlier animation, then put back. The new view starts offset by the remaining
     * distance. Example: a 100-pixel change with 30 already travelled gives deltaX 70, so the new
     * view starts at -70.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            this.dispatchChangeFinished(oldHolder, true);
            return false;
        } else {
            float prevTranslationX = ViewCompat.getTranslationX(oldHolder.itemView);
            float prevTranslationY = ViewCompat.getTranslationY(oldHolder.itemView);
            float prevAlpha = ViewCompat.getAlpha(oldHolder.itemView);
            this.resetAnimation(oldHolder);
            int deltaX = (int)((float)(toX - fromX) - prevTranslationX);
            int deltaY = (int)((float)(toY - fromY) - prevTranslationY);
            ViewCompat.setTranslationX(oldHolder.itemView, prevTranslationX);
            ViewCompat.setTranslationY(oldHolder.itemView, prevTranslationY);
            ViewCompat.setAlpha(oldHolder.itemView, prevAlpha);
            if (newHolder != null) {
                this.resetAnimation(newHolder);
                ViewCompat.setTranslationX(newHolder.itemView, (float)(-deltaX));
                ViewCompat.setTranslationY(newHolder.itemView, (float)(-deltaY));
                ViewCompat.setAlpha(newHolder.itemView, 0.0F);
            }

            this.pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromX, fromY, toX, toY));
            return true;
        }
    }

    /**
     * Adding the current translation to from makes an interrupted move continue from where the
     * view appears. Example: fromY 200 with translationY -40 gives 160, and toY 100 then gives
     * deltaY -60, so the view is set to translationY 60. With no net delta, the move finishes at
     * once and returns false. fromBottom is recorded for computeDeltaYs.
     */
    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX = (int)((float)fromX + ViewCompat.getTranslationX(holder.itemView));
        fromY = (int)((float)fromY + ViewCompat.getTranslationY(holder.itemView));
        this.resetAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            this.dispatchMoveFinished(holder);
            return false;
        } else {
            if (deltaX != 0) {
                ViewCompat.setTranslationX(view, (float)(-deltaX));
            }

            if (deltaY != 0) {
                ViewCompat.setTranslationY(view, (float)(-deltaY));
            }

            this.pendingMoves.add(new MoveInfo(holder, holder.getLayoutPosition(), fromX, fromY, toX, toY, fromY + holder.itemView.getHeight()));
            return true;
        }
    }

    /**
     * A holder that still has a layout position slides by the bottom of the holder found at that
     * position minus its own top. Example: top 400 and bottom 480 give deltaY 80. Without a
     * position (-1) it slides toward the list's top padding, and with no holder found deltaY stays
     * 0.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder viewHolder) {
        this.resetAnimation(viewHolder);
        View view = viewHolder.itemView;
        int deltaY = 0;
        int layoutPosition = viewHolder.getLayoutPosition();
        if (layoutPosition != -1) {
            RecyclerView.ViewHolder vh = this.recyclerView.findViewHolderForLayoutPosition(layoutPosition);
            if (vh != null && vh.itemView != null) {
                deltaY = vh.itemView.getBottom() - view.getTop();
            }
        } else {
            deltaY = this.recyclerView.getPaddingTop() - view.getTop();
        }

        this.pendingRemovals.add(new RemoveInfo(viewHolder, deltaY));
        return true;
    }

    /**
     * Always true, so an update can keep the same holder; animateChange then sees oldHolder equal
     * to newHolder and finishes immediately.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        return true;
    }

    /**
     * Cancels the view's running animation, then purges this holder from every pending list and
     * every waiting batch. Each time it snaps the view to the end state for that kind and
     * dispatches the matching finish. Finally it drops the holder from the started lists and
     * reports idle if nothing remains.
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        ViewCompat.animate(view).cancel();

        int i;
        for(i = this.pendingMoves.size() - 1; i >= 0; --i) {
            MoveInfo moveInfo = this.pendingMoves.get(i);
            if (moveInfo.holder == holder) {
                ViewCompat.setTranslationY(view, 0.0F);
                ViewCompat.setTranslationX(view, 0.0F);
                this.dispatchMoveFinished(holder);
                this.pendingMoves.remove(i);
            }
        }

        this.removeChangeInfosFor(this.pendingChanges, holder);
        // A pending removal has only had its alpha touched by this point, so restoring alpha is
        // enough.
        for(i = this.pendingRemovals.size() - 1; i >= 0; --i) {
            if (this.pendingRemovals.get(i).holder == holder) {
                this.pendingRemovals.remove(i);
                ViewCompat.setAlpha(view, 1.0F);
                this.dispatchRemoveFinished(holder);
            }
        }

        for(i = this.pendingAdditions.size() - 1; i >= 0; --i) {
            if (this.pendingAdditions.get(i).holder == holder) {
                this.pendingAdditions.remove(i);
                ViewCompat.setAlpha(view, 1.0F);
                ViewCompat.setScaleY(view, 1.0F);
                ViewCompat.setScaleX(view, 1.0F);
                this.dispatchAddFinished(holder);
            }
        }

        int j;
        for(i = this.changesLists.size() - 1; i >= 0; --i) {
            ArrayList<ChangeInfo> changes = this.changesLists.get(i);
            this.removeChangeInfosFor(changes, holder);
            if (changes.isEmpty()) {
                this.changesLists.remove(i);
            }
        }

        ArrayList moves;
        for(i = this.movesLists.size() - 1; i >= 0; --i) {
            moves = this.movesLists.get(i);

            // Stops at the first match in each batch because a holder is recorded at most once per
            // move batch by animateMove.
            for(j = moves.size() - 1; j >= 0; --j) {
                MoveInfo moveInfo = (MoveInfo)moves.get(j);
                if (moveInfo.holder == holder) {
                    ViewCompat.setTranslationY(view, 0.0F);
                    ViewCompat.setTranslationX(view, 0.0F);
                    this.dispatchMoveFinished(holder);
                    moves.remove(j);
                    if (moves.isEmpty()) {
                        this.movesLists.remove(i);
                    }
                    break;
                }
            }
        }

        for(i = this.additionsLists.size() - 1; i >= 0; --i) {
            ArrayList<AddInfo> additions = this.additionsLists.get(i);
            boolean removed = false;
            for(j = additions.size() - 1; j >= 0; --j) {
                if (additions.get(j).holder == holder) {
                    additions.remove(j);
                    removed = true;
                }
            }
            if (removed) {
                ViewCompat.setAlpha(view, 1.0F);
                ViewCompat.setScaleY(view, 1.0F);
                ViewCompat.setScaleX(view, 1.0F);
                ViewCompat.setTranslationY(view, 0.0F);
                this.dispatchAddFinished(holder);
                if (additions.isEmpty()) {
                    this.additionsLists.remove(i);
                }
            }
        }

        this.removeAnimations.remove(holder);
        this.addAnimations.remove(holder);
        this.changeAnimations.remove(holder);
        this.moveAnimations.remove(holder);
        this.dispatchIfIdle();
    }

    /**
     * Finishes everything at once. Pending entries are finalized first, without starting them.
     * Waiting batches and started animations are handled only if isRunning is still true after the
     * pending lists are emptied. Started animations are cancelled through cancelAll, whose end
     * callbacks reset the views before the final dispatchAnimationsFinished.
     */
    @Override
    public void endAnimations() {
        int i;
        ArrayList list;
        int listIdx;
        for(i = this.pendingMoves.size() - 1; i >= 0; --i) {
            MoveInfo moveInfo = this.pendingMoves.get(i);
            View view = moveInfo.holder.itemView;
            ViewCompat.setTranslationY(view, 0.0F);
            ViewCompat.setTranslationX(view, 0.0F);
            this.dispatchMoveFinished(moveInfo.holder);
            this.pendingMoves.remove(i);
        }

        for(i = this.pendingRemovals.size() - 1; i >= 0; --i) {
            this.dispatchRemoveFinished(this.pendingRemovals.get(i).holder);
            this.pendingRemovals.remove(i);
        }

        for(i = this.pendingAdditions.size() - 1; i >= 0; --i) {
            AddInfo addInfo = this.pendingAdditions.get(i);
            View view = addInfo.holder.itemView;
            ViewCompat.setAlpha(view, 1.0F);
            ViewCompat.setScaleY(view, 1.0F);
            ViewCompat.setScaleX(view, 1.0F);
            ViewCompat.setTranslationY(view, 0.0F);
            this.dispatchAddFinished(addInfo.holder);
            this.pendingAdditions.remove(i);
        }

        for(i = this.pendingChanges.size() - 1; i >= 0; --i) {
            this.endChangeAnimation(this.pendingChanges.get(i));
        }

        // endChangeAnimation never removes entries itself, so the pending change list is cleared
        // in one step afterwards.
        this.pendingChanges.clear();
        if (this.isRunning()) {
            for(i = this.movesLists.size() - 1; i >= 0; --i) {
                list = this.movesLists.get(i);

                for(int j = list.size() - 1; j >= 0; --j) {
                    MoveInfo moveInfo = (MoveInfo)list.get(j);
                    View view = moveInfo.holder.itemView;
                    ViewCompat.setTranslationY(view, 0.0F);
                    ViewCompat.setTranslationX(view, 0.0F);
                    this.dispatchMoveFinished(moveInfo.holder);
                    list.remove(j);
                    if (list.isEmpty()) {
                        this.movesLists.remove(list);
                    }
                }
            }

            for(i = this.additionsLists.size() - 1; i >= 0; --i) {
                list = this.additionsLists.get(i);

                for(int j = list.size() - 1; j >= 0; --j) {
                    AddInfo addInfo = (AddInfo)list.get(j);
                    View view = addInfo.holder.itemView;
                    ViewCompat.setAlpha(view, 1.0F);
                    ViewCompat.setScaleY(view, 1.0F);
                    ViewCompat.setScaleX(view, 1.0F);
                    ViewCompat.setTranslationY(view, 0.0F);
                    this.dispatchAddFinished(addInfo.holder);
                    list.remove(j);
                    if (list.isEmpty()) {
                        this.additionsLists.remove(list);
                    }
                }
            }

            for(i = this.changesLists.size() - 1; i >= 0; --i) {
                list = this.changesLists.get(i);

                for(listIdx = list.size() - 1; listIdx >= 0; --listIdx) {
                    ChangeInfo changeInfo = (ChangeInfo)list.get(listIdx);
                    this.endChangeAnimation(changeInfo);
                    if (list.isEmpty()) {
                        this.changesLists.remove(list);
                    }
                }
            }

            // Cancelling lets each started animation's own listener restore the view and dispatch
            // its finish.
            this.cancelAll(this.removeAnimations);
            this.cancelAll(this.moveAnimations);
            this.cancelAll(this.addAnimations);
            this.cancelAll(this.changeAnimations);
            this.dispatchAnimationsFinished();
        }
    }

    @Override
    public boolean isRunning() {
        return !this.pendingAdditions.isEmpty()
                || !this.pendingChanges.isEmpty()
                || !this.pendingMoves.isEmpty()
                || !this.pendingRemovals.isEmpty()
                || !this.moveAnimations.isEmpty()
                || !this.removeAnimations.isEmpty()
                || !this.addAnimations.isEmpty()
                || !this.changeAnimations.isEmpty()
                || !this.movesLists.isEmpty()
                || !this.additionsLists.isEmpty()
                || !this.changesLists.isEmpty();
    }

    @Override
    public void runPendingAnimations() {
        boolean removalsPending = !this.pendingRemovals.isEmpty();
        boolean movesPending = !this.pendingMoves.isEmpty();
        boolean changesPending = !this.pendingChanges.isEmpty();
        boolean additionsPending = !this.pendingAdditions.isEmpty();
        if (removalsPending || movesPending || additionsPending || changesPending) {
            // Offsets are computed before pendingMoves is cleared below, so getFromBottom can
            // still find the pre-move bottoms of moving neighbours.
            this.computeDeltaYs(this.pendingAdditions);
            Iterator it = this.pendingRemovals.iterator();

            RemoveInfo removeInfo;
            while(it.hasNext()) {
                removeInfo = (RemoveInfo)it.next();
                this.animateRemoveImpl(removeInfo);
            }

            this.pendingRemovals.clear();
            if (movesPending) {
                final ArrayList moves = new ArrayList();
                moves.addAll(this.pendingMoves);
                this.movesLists.add(moves);
                this.pendingMoves.clear();
                Runnable mover = new Runnable() {
                    public void run() {
                        Iterator iterator = moves.iterator();

                        while(iterator.hasNext()) {
                            RecyclerViewItemAnimator.MoveInfo moveInfo = (RecyclerViewItemAnimator.MoveInfo)iterator.next();
                            RecyclerViewItemAnimator.this.animateMoveImpl(moveInfo);
                        }

                        moves.clear();
                        RecyclerViewItemAnimator.this.movesLists.remove(moves);
                    }
                };
                // When removals were started, the moves are posted with zero delay on the first
                // moved view, so they begin on the next animation frame after the removals.
                if (removalsPending) {
                    ViewCompat.postOnAnimationDelayed(((RecyclerViewItemAnimator.MoveInfo)moves.get(0)).holder.itemView, mover, 0L);
                } else {
                    mover.run();
                }
            }

            if (changesPending) {
                final ArrayList changes = new ArrayList();
                changes.addAll(this.pendingChanges);
                this.changesLists.add(changes);
                this.pendingChanges.clear();
                Runnable changer = new Runnable() {
                    public void run() {
                        Iterator iterator = changes.iterator();

                        while(iterator.hasNext()) {
                            RecyclerViewItemAnimator.ChangeInfo change = (RecyclerViewItemAnimator.ChangeInfo)iterator.next();
                            RecyclerViewItemAnimator.this.animateChangeImpl(change);
                        }

                        changes.clear();
                        RecyclerViewItemAnimator.this.changesLists.remove(changes);
                    }
                };
                // The same one-frame wait as for moves, posted on the first change's old view.
                if (removalsPending) {
                    ViewCompat.postOnAnimationDelayed(((RecyclerViewItemAnimator.ChangeInfo)changes.get(0)).oldHolder.itemView, changer, 0L);
                } else {
                    changer.run();
                }
            }

            if (additionsPending) {
                final ArrayList additions = new ArrayList();
                additions.addAll(this.pendingAdditions);
                this.additionsLists.add(additions);
                this.pendingAdditions.clear();
                Runnable adder = new Runnable() {
                    public void run() {
                        Iterator iterator = additions.iterator();

                        while(iterator.hasNext()) {
                            RecyclerViewItemAnimator.AddInfo addInfo = (RecyclerViewItemAnimator.AddInfo)iterator.next();
                            RecyclerViewItemAnimator.this.animateAddImpl(addInfo);
                        }

                        additions.clear();
                        RecyclerViewItemAnimator.this.additionsLists.remove(additions);
                    }
                };
                // Additions start at once only when nothing else is pending; otherwise they are
                // posted to the next animation frame on the first added view.
                if (!removalsPending && !movesPending && !changesPending) {
                    adder.run();
                } else {
                    ViewCompat.postOnAnimationDelayed(((RecyclerViewItemAnimator.AddInfo)additions.get(0)).holder.itemView, adder, 0L);
                }
            }

        }
    }

    /**
     * Holds both sides of one change and its layout bounds. clearChangeHolder nulls each side as
     * it finishes, and an entry with both sides null is done.
     */
    private static class ChangeInfo {
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
            this(oldHolder, newHolder);
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }

        @Override
        public String toString() {
            return "ChangeInfo{oldHolder=" + this.oldHolder + ", newHolder=" + this.newHolder + ", fromX=" + this.fromX + ", fromY=" + this.fromY + ", toX=" + this.toX + ", toY=" + this.toY + '}';
        }
    }

    /**
     * Records a move in progress. fromBottom is fromY plus the view height when recorded, the
     * bottom edge findFromBottom reports for the item's layout position.
     */
    private static class MoveInfo {
        public RecyclerView.ViewHolder holder;
        public int layoutPosition;
        public int fromX;
        public int fromY;
        public int toX;
        public int toY;
        public int fromBottom;

        private MoveInfo(RecyclerView.ViewHolder holder, int layoutPosition, int fromX, int fromY, int toX, int toY, int fromBottom) {
            this.holder = holder;
            this.layoutPosition = layoutPosition;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
            this.fromBottom = fromBottom;
        }
    }

    /**
     * Pairs a removed holder with the vertical distance its view slides while fading out.
     */
    private static class RemoveInfo {
        public RecyclerView.ViewHolder holder;
        public int deltaY;

        private RemoveInfo(RecyclerView.ViewHolder holder, int deltaY) {
            this.holder = holder;
            this.deltaY = deltaY;
        }
    }

    /**
     * deltaY is filled in by computeDeltaYs once additions are sorted; layoutPosition is captured
     * in animateAdd.
     */
    private static class AddInfo {
        public RecyclerView.ViewHolder holder;
        public int deltaY;
        public int layoutPosition;

        private AddInfo(RecyclerView.ViewHolder holder, int layoutPosition) {
            this.holder = holder;
            this.layoutPosition = layoutPosition;
        }
    }

    /**
     * Empty implementations of all three callbacks, so each animation's anonymous listener
     * overrides only what it needs. The add, move and remove listeners are also stored as a view
     * tag so attachListenerAdapter can finish them early.
     */
    private static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
        private VpaListenerAdapter() {
        }

        public void onAnimationStart(View view) {
        }

        public void onAnimationEnd(View view) {
        }

        public void onAnimationCancel(View view) {
        }
    }
}
