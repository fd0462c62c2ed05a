/*
 * Robolectric tests of the talking screen HomeTM: voice-triggered recording into a WAV file,
 * playback at a higher rate with the mouth animation, tap sounds that pause listening, back
 * navigation, pause and resume, and the ad fallback. setUp installs a fake microphone fed from the
 * heard queue and a speaker listener that captures every AudioTrack write into played. It also
 * sets a MediaPlayer info provider that gives every source an 800 ms duration. Recording and
 * playback run off the main thread, so the tests poll with waitFor while idling the main looper.
 * tearDown pauses the activity and shuts the executor, so one test's recording loop cannot leak
 * into the next.
 */
package com.norsavan.talkingmonkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeTMTest {
	/** The recorder's block: 16000 Hz stereo 16-bit, as the shadow sizes it. */
	private static final int BLOCK = 8000;

	/** The microphone: the given blocks, then silence. */
	private final Queue<byte[]> heard = new ConcurrentLinkedQueue<>();
	/**
	 * Every byte written to any AudioTrack, in order; the tests compare it with the bytes of the
	 * WAV file.
	 */
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	/**
	 * The rate and thread of the latest write. They are volatile because the listener runs on the
	 * playback thread and the test thread reads them.
	 */
	private volatile int playedRate;
	private volatile Thread playedOn;
	/** Stands for AsyncTask's serial executor, one a test, so that no test waits on another's task. */
	private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Kept so that tearDown can pause the activity and stop its listening.
	 */
	private ActivityController<HomeTM> controller;
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
		played.write(data, 0, data.length);
		playedRate = format.getSampleRate();
		playedOn = Thread.currentThread();
	};

	@Before
	public void setUp() {
		// Sends AsyncTask work to this test's own executor.
		ShadowPausedAsyncTask.overrideExecutor(serialExecutor);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Each read returns one queued block or, once the queue is empty, a silent block
				// after a 2 ms sleep, so the recording loop does not spin. Exactly size bytes are
				// copied, so every queued block must be at least size bytes long.
				byte[] block = heard.poll();
				if (block == null) {
					block = new byte[size];
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						// Restores the interrupt flag for the reading thread, for example after
						// shutdownNow.
						Thread.currentThread().interrupt();
					}
				}
				System.arraycopy(block, 0, data, offset, size);
				return size;
			}
		});
		ShadowAudioTrack.addAudioDataListener(speaker);
		// Every MediaPlayer source reports an 800 ms duration with no preparation delay. The tap
		// test's timings rely on this.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Pausing stops the listening before the executor is shut down.
			controller.pause();
		}
		serialExecutor.shutdownNow();
		ShadowAudioTrack.removeAudioDataListener(speaker);
	}

	private HomeTM start() {
		controller = Robolectric.buildActivity(HomeTM.class).setup();
		return controller.get();
	}

	/** A loud block: each 16-bit sample is the given byte twice. */
	private static byte[] loud(int value) {
		byte[] block = new byte[BLOCK];
		Arrays.fill(block, (byte) value);
		return block;
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times with a 10 ms sleep, about ten seconds in all, and idles the main
		// looper each round so that posted callbacks run.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		if (!done.getAsBoolean()) {
			fail("timed out waiting for " + what);
		}
	}

	private byte[] takeOf(HomeTM monkey, int pcmLength) throws Exception {
		// The WAV header is 44 bytes, so a four-block take is complete at 44 + 32000 = 32044
		// bytes. Waiting for that length avoids reading a file that is still being written.
		waitFor("the take", () -> monkey.outputFile.length() == 44 + pcmLength);
		return Files.readAllBytes(monkey.outputFile.toPath());
	}

	@Test
	public void aTakeKeepsTheLoudBlocksUntilItIsQuietAgain() throws Exception {
		// Two silent blocks come first. Quiet input is not recorded, so the take starts at the
		// first loud block.
		heard.addAll(Arrays.asList(new byte[BLOCK], new byte[BLOCK], loud(0x11), loud(0x22)));
		HomeTM monkey = start();

		byte[] file = takeOf(monkey, 4 * BLOCK);
		assertEquals("MonkeyRecorder.wav", monkey.outputFile.getName());
		// The level is the sum over the last three blocks, so the take ends at the third quiet block.
		byte[] pcm = new byte[4 * BLOCK];
		// Traced through the blocks: after 0x22 the three-block windows are (0x11,0x22,q), then
		// (0x22,q,q), then (q,q,q). So two quiet blocks are kept and stay zero here, and the third
		// quiet block ends the take.
		System.arraycopy(loud(0x11), 0, pcm, 0, BLOCK);
		System.arraycopy(loud(0x22), 0, pcm, BLOCK, BLOCK);
		assertArrayEquals(pcm, Arrays.copyOfRange(file, 44, file.length));

		ByteBuffer header = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(file, 0, 4, "US-ASCII"));
		// The RIFF size is the file length minus 8: 32000 + 36 = 32036.
		assertEquals(pcm.length + 36, header.getInt(4));
		assertEquals("WAVEfmt ", new String(file, 8, 8, "US-ASCII"));
		// A fmt chunk size of 16 and format 1 mean plain PCM.
		assertEquals(16, header.getInt(16));
		assertEquals(1, header.getShort(20));
		// Recorded at 16000 Hz; playback later runs at 30000 Hz.
		assertEquals(16000, header.getInt(24));
		assertEquals("data", new String(file, 36, 4, "US-ASCII"));
		assertEquals(pcm.length, header.getInt(40));
	}

	@Test
	public void aTakeIsPlayedBackHigherWithTheMouthThenTheMonkeyListensAgain() throws Exception {
		// No leading silence, so the take starts with the first block.
		heard.addAll(Arrays.asList(loud(0x11), loud(0x22)));
		HomeTM monkey = start();
		byte[] file = takeOf(monkey, 4 * BLOCK);

		// The whole file, header included, goes to the AudioTrack, so the two sizes match exactly.
		waitFor("the playback", () -> played.size() == file.length);
		assertArrayEquals(file, played.toByteArray());
		// Playing at 30000 Hz what was recorded at 16000 Hz raises the pitch.
		assertEquals(30000, playedRate);
		assertNotSame("the main thread stays free while the take streams",
				Looper.getMainLooper().getThread(), playedOn);
		// Lets the main looper apply the animation change before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// 32044 bytes last 1.07 units: one closed/open pair and the closing frame.
		assertEquals(3, ((AnimationDrawable) monkey.monkeyImage.getBackground()).getNumberOfFrames());

		// Three loud blocks and then silence give a take of 3 loud plus 2 quiet = 5 blocks. This
		// shows that listening resumed after the first playback.
		heard.addAll(Arrays.asList(loud(0x33), loud(0x44), loud(0x55)));
		byte[] next = takeOf(monkey, 5 * BLOCK);
		// played keeps accumulating, so the second playback ends at the sum of both file sizes.
		waitFor("the next playback", () -> played.size() == file.length + next.length);
	}

	@Test
	public void tapsPlayTheirSoundAndAnimationAndPauseListeningUntilTheLastFrame() {
		HomeTM monkey = start();
		// Each row holds the view to tap, the expected animation drawable and the expected sound.
		int[][] taps = {
				{R.id.lion_tm, R.drawable.lion, R.raw.lion},
				{R.id.banana_tm, R.drawable.banana, R.raw.banana},
				{R.id.girlfriend_tm, R.drawable.gal_friend, R.raw.girlfriend},
				{R.id.monkey_img, R.drawable.dancing, R.raw.dance}};
		for (int[] tap : taps) {
			monkey.findViewById(tap[0]).performClick();

			// stopped is set at the tap itself, so listening pauses while the sound plays.
			assertTrue(monkey.stopped);
			assertEquals(tap[1], shadowOf(monkey.monkeyImage.getBackground()).getCreatedFromResId());
			assertEquals(tap[2], shadowOf(monkey.mediaPlayer).getSourceResId());
			assertTrue(monkey.mediaPlayer.isPlaying());
			// Listening is still paused 400 ms in. After two more seconds, well past the 800 ms
			// duration the info provider gives, the last frame has run and listening resumes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			assertTrue(monkey.stopped);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertFalse(monkey.stopped);
		}
	}

	@Test
	public void backReturnsToTheHomeScreen() {
		HomeTM monkey = start();

		monkey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		monkey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeActivityTM.class.getName(),
				shadowOf(monkey).getNextStartedActivity().getComponent().getClassName());
		assertTrue(monkey.isFinishing());
	}

	@Test
	public void afterPauseAndResumeANewTakeIsRecordedAndPlayed() throws Exception {
		HomeTM monkey = start();
		// The loud blocks are queued only after the pause, so the paused recorder cannot consume
		// them.
		controller.pause();
		assertTrue(monkey.stopped);

		heard.addAll(Arrays.asList(loud(0x11), loud(0x22)));
		// Resuming starts listening anew, and the new take must be recorded and played.
		controller.resume();
		byte[] file = takeOf(monkey, 4 * BLOCK);
		waitFor("the playback", () -> played.size() == file.length);
	}

	@Test
	public void failedFacebookAdsFallBackToStartApp() {
		HomeTM monkey = start();
		// Runs the posted error answers to the Facebook loads so the fallback can happen.
		shadowOf(Looper.getMainLooper()).idle();

		HomeActivityTMTest.assertFallback(monkey.findViewById(R.id.fbadViewContainer));
	}
}
