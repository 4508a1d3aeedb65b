/*
 * Runs a ball-shooting puzzle on a SurfaceView. The view sizes the cells and passes each
 * touch-down to its thread, which every 30 ms locks the canvas, moves the flying ball or the
 * board, draws and posts. The board is a row-major int array of colour indices, with 0 meaning
 * empty and row 0 at the top, and a launcher sits half a cell below it. touch, update and draw are
 * synchronized on the thread object because the UI thread and the game thread share its fields.
 */
package com.elvarex.sn.arcade;

import java.util.Random;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elvarex.sn.ShootStart;
import com.elvarex.sn.ShootStart.GamePlaySessionStatus;
import com.elvarex.sn.helpers.ScoreHelper;

/**
 * The auto-scrolling game: groups of three or more of one colour pop, and unless the game type is
 * classic the board moves down a row at a fixed interval. A ball on the bottom row ends the game.
 */
public class AutoScrollGameView extends SurfaceView implements SurfaceHolder.Callback
{
	private final AutoScrollGameThread thread;

	public AutoScrollGameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
		thread = new AutoScrollGameThread(getHolder(), context);
	}
	public AutoScrollGameThread getThread()
	{
		return thread;
	}
	/** The handler places the ad banner: it gets a message now and at each change of state. */
	public void setHandler(Handler handler)
	{
		thread.handler = handler;
		// Passing the unchanged state only re-sends its message and re-applies the session status.
		thread.setState(thread.state);
	}
	public void cleanUp()
	{
		thread.interrupt();
		ShootStart.setGamePlaySessionStatus(GamePlaySessionStatus.NONE);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The two extra rows hold the launcher ball and the score line. Example: a 900 × 1500 view
		// gives min(900/9, 1500/15) = 100 px per cell.
		thread.cell = Math.min(w / (float) AutoScrollGameThread.COLS, h / (float) (AutoScrollGameThread.ROWS + 2));
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			thread.touch(event.getX(), event.getY());
		return true;
	}
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Coming back to the screen creates the surface again; the thread runs only once.
		if (thread.getState() == Thread.State.NEW)
			thread.start();
	}
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	public static class AutoScrollGameThread extends Thread
	{
		/**
		 * SCROLL_TICKS counts update calls, so with the 30 ms sleep a scroll comes every 12 s at
		 * the soonest.
		 */
		static final int COLS = 9, ROWS = 13, SCROLL_TICKS = 400;
		static final int STATE_PLAY = 0, STATE_PAUSE = 1, STATE_OVER = 2, STATE_WIN = 3;
		private static final int[] COLOURS = {0, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN};
		private final SurfaceHolder holder;
		private final Context context;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Random random;
		Handler handler;
		int[] grid;
		/**
		 * next is the colour in the launcher, shot is the colour in flight or 0 for none, colours
		 * is the number of colours in play, and ticks counts the updates since the last scroll.
		 */
		int level, score, state, next, shot, colours, ticks;
		float cell, shotX, shotY, speedX, speedY;

		AutoScrollGameThread(SurfaceHolder holder, Context context)
		{
			this.holder = holder;
			this.context = context;
			paint.setTextAlign(Paint.Align.CENTER);
			loadLevel(PreferenceManager.getDefaultSharedPreferences(context).getInt("level-auto", 0));
		}
		@Override
		public void run()
		{
			while (!isInterrupted())
			{
				Canvas canvas = holder.lockCanvas();
				if (canvas != null)
				{
					update();
					draw(canvas);
					holder.unlockCanvasAndPost(canvas);
				}
				try
				{
					sleep(30);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
		/** A level's rows come from a Random seeded by its index, so it is the same each time. */
		private void loadLevel(int index)
		{
			level = index;
			random = new Random(index);
			// Starts at 3 colours and adds one every two levels, up to 6: level 4 has 5.
			colours = Math.min(3 + index / 2, COLOURS.length - 1);
			grid = new int[ROWS * COLS];
			// Fills the top 4 + index rows, at most ROWS - 4 = 9 of them: level 0 fills 36 cells.
			for (int i = 0; i < Math.min(4 + index, ROWS - 4) * COLS; i++)
				grid[i] = 1 + random.nextInt(colours);
			next = pickNext();
			// score and state are left to the callers: a loss and newGame reset score, and a win
			// keeps it.
			shot = ticks = 0;
		}
		/** The colour of a random ball on the board. */
		private int pickNext()
		{
			int i;
			// The loop ends only on a non-empty cell, so the board must hold a ball; stick checks
			// for an empty board first.
			do
				i = random.nextInt(grid.length);
			while (grid[i] == 0);
			return grid[i];
		}
		void setState(int newState)
		{
			state = newState;
			if (state == STATE_PLAY)
				ShootStart.setGamePlaySessionStatus(GamePlaySessionStatus.NORMAL);
			else if (state == STATE_OVER)
				ShootStart.setGamePlaySessionStatus(GamePlaySessionStatus.NONE);
			if (handler != null)
				handler.sendEmptyMessage(state == STATE_PLAY ? 0 : state == STATE_WIN ? 1 : 2);
		}
		synchronized void touch(float x, float y)
		{
			float fromX = COLS * cell / 2, fromY = (ROWS + 0.5f) * cell, dx = x - fromX, dy = y - fromY;
			if (state == STATE_PLAY)
			{
				// A tap while a ball is flying, or one that is not above the launcher, is ignored,
				// so shots always go upward.
				if (shot != 0 || dy >= 0)
					return;
				// Scales the aim to a quarter cell per update: with a cell of 100, a tap straight
				// up gives speedX 0 and speedY -25.
				float step = cell / 4 / (float) Math.hypot(dx, dy);
				shot = next;
				shotX = fromX;
				shotY = fromY;
				speedX = dx * step;
				speedY = dy * step;
				return;
			}
			// Outside play any tap resumes: after a loss the same level restarts at score 0, and
			// after a win the next level loads.
			if (state == STATE_OVER)
			{
				score = 0;
				loadLevel(level);
			}
			else if (state == STATE_WIN)
				loadLevel(level + 1);
			setState(STATE_PLAY);
		}
		synchronized void update()
		{
			if (state != STATE_PLAY)
				return;
			if (shot != 0)
			{
				// The cell before the move is kept so that a ball running into another sticks in
				// the cell it came from.
				int fromRow = (int) (shotY / cell), fromCol = column(shotX);
				shotX += speedX;
				shotY += speedY;
				// The heading test keeps a ball that is still past the half-cell line from
				// flipping back and forth.
				if (shotX < cell / 2 && speedX < 0 || shotX > (COLS - 0.5f) * cell && speedX > 0)
					speedX = -speedX;
				int row = (int) (shotY / cell), col = column(shotX);
				// The ball starts on row ROWS, outside the grid, so the row test guards the index;
				// a ball that reaches the centre of the top row also sticks.
				if (row < ROWS && grid[row * COLS + col] != 0)
					stick(fromRow, fromCol);
				else if (shotY <= cell / 2)
					stick(row, col);
			}
			// The board waits for a flying ball to stick before it scrolls.
			if (state == STATE_PLAY && ShootStart.getGameType() != ShootStart.GAME_TYPE_CLASSIC
					&& ++ticks >= SCROLL_TICKS && shot == 0)
			{
				// state is tested again because stick may have ended the game. ticks goes on
				// counting during a flight, so a held-back scroll comes as soon as the ball
				// sticks; in the classic type ++ticks is skipped.
				ticks = 0;
				// Moves every row down one; arraycopy handles the overlap, and the old bottom row
				// is dropped.
				System.arraycopy(grid, 0, grid, COLS, (ROWS - 1) * COLS);
				for (int c = 0; c < COLS; c++)
					grid[c] = 1 + random.nextInt(colours);
				checkBottomRow();
			}
		}
		private int column(float x)
		{
			// A ball past a wall before its bounce can sit outside the grid, and clamping keeps
			// the index valid.
			return Math.max(0, Math.min(COLS - 1, (int) (x / cell)));
		}
		private void stick(int row, int col)
		{
			int i = row * COLS + col;
			grid[i] = shot;
			shot = 0;
			boolean[] group = new boolean[grid.length];
			if (fill(group, row, col, grid[i]) >= 3)
			{
				score += 10 * clear(group, true);
				boolean[] held = new boolean[grid.length];
				// Every ball joined to the top row, in any colour, is marked, and clear(false)
				// drops the rest at 20 each: three popped and one hanging ball give 3 × 10 + 20 =
				// 50.
				for (int c = 0; c < COLS; c++)
					fill(held, 0, c, 0);
				score += 20 * clear(held, false);
			}
			boolean empty = true;
			for (int colour : grid)
				empty &= colour == 0;
			if (empty)
				setState(STATE_WIN);
			else
			{
				next = pickNext();
				checkBottomRow();
			}
		}
		/** Marks and counts the balls joined to (row, col) in the colour, or in any colour for 0. */
		private int fill(boolean[] seen, int row, int col, int colour)
		{
			// i is read only after the bounds tests pass, because || short-circuits.
			int i = row * COLS + col;
			if (row < 0 || row >= ROWS || col < 0 || col >= COLS || seen[i] || grid[i] == 0 || colour != 0 && grid[i] != colour)
				return 0;
			seen[i] = true;
			return 1 + fill(seen, row - 1, col, colour) + fill(seen, row + 1, col, colour)
					+ fill(seen, row, col - 1, colour) + fill(seen, row, col + 1, colour);
		}
		private int clear(boolean[] marks, boolean value)
		{
			int n = 0;
			for (int i = 0; i < grid.length; i++)
				if (grid[i] != 0 && marks[i] == value)
				{
					grid[i] = 0;
					n++;
				}
			return n;
		}
		private void checkBottomRow()
		{
			for (int i = (ROWS - 1) * COLS; i < grid.length; i++)
				if (grid[i] != 0)
				{
					ScoreHelper.saveScore(context, score);
					setState(STATE_OVER);
					return;
				}
		}
		synchronized void draw(Canvas canvas)
		{
			canvas.drawColor(Color.BLACK);
			paint.setColor(Color.DKGRAY);
			canvas.drawRect(0, 0, COLS * cell, ROWS * cell, paint);
			for (int i = 0; i < grid.length; i++)
				if (grid[i] != 0)
					ball(canvas, grid[i], (i % COLS + 0.5f) * cell, (i / COLS + 0.5f) * cell);
			if (shot != 0)
				ball(canvas, shot, shotX, shotY);
			else
				ball(canvas, next, COLS * cell / 2, (ROWS + 0.5f) * cell);
			paint.setColor(Color.WHITE);
			paint.setTextSize(cell * 0.6f);
			canvas.drawText("Level " + (level + 1) + "    Score " + score, COLS * cell / 2, (ROWS + 1.7f) * cell, paint);
			String message = state == STATE_PAUSE ? "Paused: tap to go on" : state == STATE_OVER ? "Game over: tap to replay"
					: state == STATE_WIN ? "Level cleared: tap for the next" : null;
			if (message == null)
				return;
			paint.setColor(Color.BLACK);
			canvas.drawRect(0, 3 * cell, COLS * cell, 5 * cell, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(message, COLS * cell / 2, 4.2f * cell, paint);
		}
		private void ball(Canvas canvas, int colour, float x, float y)
		{
			paint.setColor(COLOURS[colour]);
			canvas.drawCircle(x, y, cell / 2 - 1, paint);
		}
		public synchronized void pause()
		{
			if (state == STATE_PLAY)
				setState(STATE_PAUSE);
		}
		public synchronized void newGame()
		{
			score = 0;
			loadLevel(0);
			setState(STATE_PLAY);
		}
		public int getCurrentLevelIndex()
		{
			return level;
		}
		public synchronized void saveState(Bundle map)
		{
			map.putInt("level", level);
			map.putInt("score", score);
			map.putInt("next", next);
			map.putIntArray("grid", grid);
		}
		/** A restored game comes back paused. */
		public synchronized void restoreState(Bundle map)
		{
			// loadLevel reseeds the Random and resets colours, shot and ticks; the saved grid then
			// replaces the generated one, so no ball is in flight.
			loadLevel(map.getInt("level"));
			score = map.getInt("score");
			next = map.getInt("next");
			grid = map.getIntArray("grid");
			setState(STATE_PAUSE);
		}
	}
}
