/*
 * A LinkedList that keeps at most maxSize elements by trimming after each insertion it overrides.
 * Insertions at the end drop elements from the head, and insertions at the front (addFirst,
 * offerFirst, push) drop them from the tail. With maxSize 3 and [a, b, c], add(d) leaves [b, c, d]
 * and push(z) leaves [z, a, b].
 */
package cn.com.braletor.health.doctor.util;

import java.util.Collection;
import java.util.LinkedList;

public class FixedLengthQueue<T> extends LinkedList<T> {

    private int maxSize;

    public FixedLengthQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    private void trimFromHead() {
        while (size() > maxSize) {
            poll();
        }
    }

    private void trimFromTail() {
        while (size() > maxSize) {
            removeLast();
        }
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Trims from the head whatever the index, so add(0, z) on a full [a, b, c] with maxSize 3
     * removes z itself and leaves [a, b, c].
     */
    @Override
    public void add(int index, T element) {
        super.add(index, element);
        trimFromHead();
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        boolean result = super.addAll(index, c);
        trimFromHead();
        return result;
    }

    @Override
    public void addFirst(T elem) {
        super.addFirst(elem);
        trimFromTail();
    }

    @Override
    public void addLast(T elem) {
        super.addLast(elem);
        trimFromHead();
    }

    /**
     * A smaller size takes effect at once, trimming from the chosen end; a larger one keeps every
     * current element.
     */
    public void setMaxSize(int maxSize, boolean trimFromHead) {
        this.maxSize = maxSize;
        if (trimFromHead) {
            trimFromHead();
        } else {
            trimFromTail();
        }
    }

    @Override
    public boolean offer(T elem) {
        boolean result = super.offer(elem);
        trimFromHead();
        return result;
    }

    @Override
    public boolean offerFirst(T elem) {
        boolean result = super.offerFirst(elem);
        trimFromTail();
        return result;
    }

    @Override
    public boolean offerLast(T elem) {
        boolean result = super.offerLast(elem);
        trimFromHead();
        return result;
    }

    @Override
    public void push(T elem) {
        super.push(elem);
        trimFromTail();
    }

    @Override
    public boolean add(T elem) {
        boolean result = super.add(elem);
        trimFromHead();
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        boolean result = super.addAll(c);
        trimFromHead();
        return result;
    }
}
