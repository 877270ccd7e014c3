/*
 * Singleton that gathers a frame's draw items into two RenderQueues and hands out pooled sprites
 * and quad batches for them. Each added item is routed to queue one or two, either explicitly or
 * by the current mode. drawQueueOne and drawQueueTwo then draw their queue in insertion order and
 * empty it. reset calls freeAll on every pool and empties the used quad batches, so it belongs
 * after the queues holding them are drawn. The dirty flag decides whether a batched sprite may
 * join the last QuadBatch or must start a new one.
 */
package com.solbelor.glengine3d.opengl.batch;

import com.solbelor.glengine3d.math.geometry.RectF;
import com.solbelor.glengine3d.log.Logger;
import com.solbelor.glengine3d.collection.RecyclePool;
import com.solbelor.glengine3d.opengl.batch.quad.QuadBatch;
import com.solbelor.glengine3d.opengl.batch.quad.TransformedQuadBatch;
import com.solbelor.glengine3d.opengl.sprite.single.SingleSprite;
import com.solbelor.glengine3d.opengl.drawable.polytex.PolyTexDrawElement;
import com.solbelor.glengine3d.opengl.texture.TexDrawSprite;
import com.solbelor.glengine3d.opengl.texture2.TextureRegion;
import com.solbelor.glengine3d.opengl.transform.SpriteAttributes;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class BatchManager {
	public static int defaultCapacity = 10;

	private static BatchManager instance = null;

	private QuadBatch currentQuadBatch = null;
	private RenderQueue queueTwo;
	private RenderQueue queueOne;

	/**
	 * Set whenever something other than a priority-1 sprite is queued or the mode changes. It
	 * forces the next priority-1 sprite into a fresh QuadBatch, so that sprite is not merged into
	 * a batch queued before the intervening item, which would draw it out of order.
	 */
	private boolean dirty = false;
	// 1: queue one, 2: queue two
	private int mode = 2;

	private RecyclePool<TexDrawSprite> spritePool;
	private RecyclePool<PolyTexDrawElement> polyTexPool;
	private RecyclePool<QuadBatch> quadBatchPool;
	private RecyclePool<SingleSprite> primitivePool;

	private BatchManager() {
		this.queueTwo = new RenderQueue();
		this.queueOne = new RenderQueue();
		this.spritePool = new RecyclePool<TexDrawSprite>();
		this.primitivePool = new RecyclePool<SingleSprite>();
		this.polyTexPool = new RecyclePool<PolyTexDrawElement>();
		this.quadBatchPool = new RecyclePool<QuadBatch>();

		// init pool
		QuadBatch batch = new QuadBatch(500);
		this.quadBatchPool.recycleInto(batch);

	}

	public static void init() {
		if (instance == null) {
			instance = new BatchManager();
		}
	}

	public static BatchManager getInstance() {
		if (instance == null) {
			instance = new BatchManager();
		}
		return instance;
	}

	public static void destroy() {
		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * Resets each used batch's quad count and groups before freeAll, so a batch handed out later
	 * starts empty.
	 */
	private void recycleQuadBatches() {
		ArrayList<QuadBatch> batches = quadBatchPool.getUsed();
		for (int i = 0; i < batches.size(); i++) {
			batches.get(i).reset();
		}
		quadBatchPool.freeAll();
	}

	public void markClean() {
		this.dirty = false;
	}

	public void addDrawElement(RectF element, SpriteAttributes attr) {
		addDrawElement(element, attr, mode);
	}

	public void addDrawElement(RectF element, SpriteAttributes attr,
			int option) {

		RenderQueue queue;
		if (option == 1) {
			queue = this.queueOne;

		} else if (option == 2) {
			queue = this.queueTwo;
		} else {
			throw new IllegalArgumentException("illegal opition");
		}

		// Grows the pool by one when it is empty, so obtain always has an item to return.
		if (primitivePool.isEmpty()) {
			primitivePool.recycleInto(new SingleSprite());
		}
		SingleSprite record = primitivePool.obtain();
		record.update(element, attr);

		queue.items.add(record);
		dirty = true;
	}

	public void addBatch(TransformedQuadBatch batch) {
		this.dirty = true;
		this.queueTwo.items.add(batch);
	}

	public void addSprite(TextureRegion region, SpriteAttributes spriteRecord) {
		addSprite(region, spriteRecord, this.mode);
	}

	public void addSprite(TextureRegion region, SpriteAttributes spriteRecord,
			int option) {

		RenderQueue queue;
		if (option == 1) {
			queue = this.queueOne;

		} else if (option == 2) {
			queue = this.queueTwo;
		} else {
			throw new IllegalArgumentException("illegal opition");
		}

		// Priorities other than 1 and 2 fall through the switch and queue nothing.
		switch (spriteRecord.priority) {
		case 1:
			// The current batch is reused only if nothing else was queued since, it has room, and
			// it sits in this queue. For example, a priority-1 sprite for queue two after one for
			// queue one gets a new batch.
			if (this.dirty || currentQuadBatch == null
					|| currentQuadBatch.isFull() || !queue.items.contains(currentQuadBatch)) {
				currentQuadBatch = obtainQuadBatch();
				if (queue.items.contains(currentQuadBatch)) {
					Logger.error("something error!!!!");
				}
				queue.items.add(currentQuadBatch);
			}
			currentQuadBatch.addSprite(region, spriteRecord);
			// Cleared so the next priority-1 sprite keeps filling this same batch.
			dirty = false;

			break;

		case 2:
			if (spritePool.isEmpty()) {
				spritePool.recycleInto(new TexDrawSprite());
			}

			TexDrawSprite sprite = spritePool.obtain();
			sprite.update(region, spriteRecord);
			queue.items.add(sprite);

			this.dirty = true;
			break;

		}
	}

	public void drawQueueOne(GL10 gl) {
		RenderQueue queue = this.queueOne;

		for (int i = 0; i < queue.items.size(); i++) {
			queue.items.get(i).draw(gl);
		}

		queue.clear();
	}

	/**
	 * Resets after obtain, so a recycled batch carries no quads or groups from its last use.
	 */
	public QuadBatch obtainQuadBatch() {
		if (quadBatchPool.isEmpty()) {
			QuadBatch batch = new QuadBatch(500);
			quadBatchPool.recycleInto(batch);
		}
		QuadBatch batch = quadBatchPool.obtain();
		batch.reset();
		return batch;
	}

	public void drawQueueTwo(GL10 gl) {
		RenderQueue queue = this.queueTwo;

		for (int i = 0; i < queue.items.size(); i++) {
			queue.items.get(i).draw(gl);
		}

		queue.clear();
	}

	/**
	 * Flips between 1 and 2 and marks dirty, so the next batched sprite starts a new batch.
	 */
	public void toggleMode() {
		if (this.mode == 1) {
			this.mode = 2;
		} else if (this.mode == 2) {
			this.mode = 1;
		}

		this.dirty = true;
	}

	/**
	 * Queues are not cleared here; drawQueueOne and drawQueueTwo do that.
	 */
	public void reset() {
		this.spritePool.freeAll();
		primitivePool.freeAll();
		this.polyTexPool.freeAll();

		this.currentQuadBatch = null;
		recycleQuadBatches();
	}
}
