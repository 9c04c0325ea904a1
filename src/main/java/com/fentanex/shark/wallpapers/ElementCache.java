/*
 * Keeps elements in a bounded array of slots that subclasses fill through createElement,
 * recycleElement and newElementArray. ensureCapacity allocates the arrays on first use and grows
 * them later, and getElement then makes sure a position's slot holds an element. The arrays work
 * in one of two modes: a direct array indexed by position when it can hold every position, or a
 * smaller array where positions wrap onto slots by modulo and a parallel positions array records
 * which position each slot currently holds.
 */
package com.fentanex.shark.wallpapers;

import java.util.Arrays;

/**
 * Array-backed store that keeps elements in a limited number of slots,
 * mapping positions onto slots and recycling elements that get displaced.
 */
public abstract class ElementCache<E> {
	/**
	 * Slot storage, null until the first ensureCapacity call allocates it.
	 */
	private E[] elements;
	/**
	 * For each slot, the position it currently holds, or -1 when empty; null in direct mode, where
	 * slot index equals position.
	 */
	private int[] positions;
	private int minCapacity;
	private int count;
	private int initialCapacity;

	protected ElementCache(int initialCapacity, int minCapacity) {
		this.initialCapacity = initialCapacity;
		this.minCapacity = minCapacity;
	}

	protected abstract E createElement();

	protected abstract void recycleElement(E e);

	protected abstract E[] newElementArray(int size);

	@SuppressWarnings("unchecked")
	public final void ensureCapacity(int minCapacity, int count) {
		if ((this.elements != null) && (minCapacity > this.elements.length)) {
			// Rounds up to the next multiple of initialCapacity strictly above minCapacity: with
			// initialCapacity 10, minCapacity 25 gives 10*(2+1)=30, and minCapacity 30 gives 40.
			int newSize = this.initialCapacity * (minCapacity / this.initialCapacity + 1);
			if (this.positions != null) {
				if ((this.elements == null) || (this.elements.length < this.positions.length)) {
					throw new IllegalStateException("positions.length > elements.length");
				}
				E[] newElements = newElementArray(newSize);
				int[] newPositions = new int[newSize];
				Arrays.fill(newPositions, -1);
				for (int i = 0; i < this.positions.length; i++) {
					int position = this.positions[i];
					if (position != -1) {
						// Occupied slots are rehashed by position modulo the new size, for example
						// position 27 with newSize 30 lands in slot 27; elements in slots marked
						// -1 are recycled instead of moved.
						int slot = position % newSize;
						newElements[slot] = this.elements[i];
						newPositions[slot] = position;
					} else {
						E element = this.elements[i];
						if (element != null)
							recycleElement(element);
					}
				}
				this.elements = newElements;
				this.positions = newPositions;
			} else if (this.elements != null) {
				E[] newElements = newElementArray(newSize);
				// In direct mode elements keep their indexes, so a plain copy is enough.
				System.arraycopy(this.elements, 0, newElements, 0, this.elements.length);
				this.elements = newElements;
			}
		}
		if (this.elements == null) {
			// Chooses direct mode when count fits within the larger of the requested and
			// configured minimums; for example count 12 with minimums 5 and 20 gives a 12-slot
			// array and no positions.
			if (count <= Math.max(minCapacity, this.minCapacity)) {
				this.elements = newElementArray(Math.max(count, minCapacity));
				this.positions = null;
			} else {
				// Otherwise the slot array has max(minCapacity, initialCapacity) entries and every
				// position starts as -1.
				int arraySize = Math.max(minCapacity, this.initialCapacity);
				this.elements = newElementArray(arraySize);
				this.positions = new int[arraySize];
				Arrays.fill(this.positions, -1);
			}
		}
		this.count = count;
	}

	public final E getElement(int position) {
		// Passing the current length, or initialCapacity before allocation, never triggers growth;
		// the call only allocates on first use and re-records count.
		ensureCapacity(this.elements != null ? this.elements.length : this.initialCapacity, this.count);

		if (this.elements != null) {
			if (this.elements.length >= this.count) {
				if (this.elements[position] == null) {
					this.elements[position] = createElement();
				}
			} else {
				// Positions wrap onto slots, for example position 23 in a 10-slot array uses slot
				// 3; an occupant belonging to another position, or any occupant when no positions
				// are tracked, is passed to recycleElement and stays in the slot.
				int slot = position % this.elements.length;
				if (this.elements[slot] != null) {
					if ((this.positions == null) || (this.positions[slot] != position))
						recycleElement(this.elements[slot]);
				} else {
					this.elements[slot] = createElement();
				}
				if (this.positions != null)
					this.positions[slot] = position;
			}
		}
		return null;
	}
}
