/*
 * Runs a full-screen game interface as a screen state machine that draws into an off-screen image
 * and copies that image to the display in paint. setState always calls releaseState on the old
 * screen first, then loadImages, drawMenuBar and enterState on the new one. As a result, most
 * images exist only while their screen is current, and layout positions are computed just before
 * they are drawn. During play a BoardScreen draws the board while tasks on a java.util.Timer drive
 * turns, the clock, blinking and end sequences. The fields gameState, phase, step and turnPending
 * are shared between those tasks and keyPressed. When a game ends, the result is ranked into the
 * stored high-score table and the result screen shows it.
 */
package app.game;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends FullCanvas {

   /**
    * Screen codes used to pick a branch in releaseState, loadImages, drawMenuBar, keyPressed and
    * enterState; screenState holds the current code and starts at 0, the intro.
    */
   private final int stateIntro = 0;
   private final int stateMenu = 1;
   private final int stateScores = 2;
   private final int stateAbout = 3;
   private final int stateHelp = 4;
   private final int stateResult = 5;
   private final int stateGame = 6;
   /**
    * The midlet holds menuItem, soundOn, scoreStore and settings, so the menu selection and sound
    * choice outlive every screen change here.
    */
   private GameMidlet midlet;
   /**
    * Every screen draws into this image and paint only copies it, so a repaint with no new drawing
    * shows the last frame again.
    */
   private Image buffer;
   private Graphics bufferGraphics;
   private int screenState;
   /**
    * The field initializer runs before the constructor body, so width, boardHeight, barHeight,
    * fullWidth and fullHeight are ready when the constructor builds the background bounds from
    * them.
    */
   private GameCanvas layout = new GameCanvas();
   private DigitDrawer textRenderer;
   private SoundPlayer sound;
   private Font font;
   private Image titleImage;
   private Image menuBackground;
   private Image menuTitle;
   private Image menuItems;
   private Image scoresBackground;
   private Image scoresText;
   private Image scoresClearPrompt;
   private Image aboutBackground;
   private Image aboutText;
   private Image helpBackground;
   private Image helpText;
   private Image resultBackground;
   private Image resultText;
   private final int menuDelayMs = 4000;
   private final int introSoundDelayMs = 200;
   private int backgroundColor;
   /**
    * Six-element bounds for ImageUtil.drawSprite: the code centres sprites using index 4 as width
    * and 5 as height and writes indices 0 and 1 as the screen position, while indices 2 and 3
    * differ between sprites taken from one image.
    */
   private int[] titlePosition;
   private Timer introTimer;
   private Timer soundTimer;
   private int[] menuTitleBounds;
   private int[] menuSelectorBounds;
   private int[] menuLeftArrowBounds;
   private int[] menuRightArrowBounds;
   private int[] menuFooterBounds;
   /**
    * Four-element bounds for ImageUtil.tileFill span the content area above the bar, from (0,0) to
    * layout width by boardHeight.
    */
   private int[] menuBackgroundBounds;
   /**
    * The full-width, 14-px strip under the menu title; updateSelector re-tiles it before drawing a
    * new label and arrows.
    */
   private int[] menuSelectorClip;
   /**
    * One row per menu label, as {offset, width}; offsets step by 14, the selector height, and the
    * row order differs from menuItem order (updateSelector does the mapping).
    */
   int[][] optionTable;
   /**
    * Press counters for keys 0 and 1 on the menu; other keys do not reset them, only releasing the
    * menu does.
    */
   int zeroKeyPresses;
   int oneKeyPresses;
   private int[] scoresTitleBounds;
   private int[] scoresRankBounds;
   private int[] scoresRoundsBounds;
   private int[] scoresSecondsBounds;
   private int[] scoreRowBounds;
   private int[] scoresPromptBounds;
   private int[] scoresBackgroundBounds;
   /**
    * True while the scores screen shows its clear prompt and waits for the confirming key.
    */
   private boolean clearPromptShown;
   private int[] aboutTitleBounds;
   private int[] aboutFooterBounds;
   private int[] aboutBackgroundBounds;
   private int[] helpTitleBounds;
   private int[] helpBodyBounds;
   private int[] helpBackgroundBounds;
   private int[] resultTitleBounds;
   private int[] resultRoundsBounds;
   private int[] resultSecondsBounds;
   private int[] resultValueBounds;
   private int[] resultBackgroundBounds;
   /**
    * {count, seconds} of the last game; showResults fills it before the result screen loads,
    * loadImages ranks it and enterState prints it, and releasing the result screen replaces it
    * with zeros.
    */
   private int[] lastScore;
   /**
    * engine, gameTimer and the tasks below exist only during the game screen; a TimerTask can be
    * scheduled once only, so turnTask and timeoutTask get a new object every time they are
    * rescheduled.
    */
   private BoardScreen engine;
   private Timer gameTimer;
   private TimerTask turnTask;
   private TimerTask timeoutTask;
   private TimerTask blinkTask;
   private TimerTask advanceTask;
   private TimerTask pulseTask;
   /**
    * Times in milliseconds; turnDelay drops by 200 each time engine.advance returns 0 and goes
    * back to 1000 when the game screen is released.
    */
   private long turnDelay;
   private long resolveDelay;
   private long blinkPeriod;
   private long advancePeriod;
   private long pulsePeriod;
   private long endDelay;
   /**
    * Set to 1 between a finished round and the resolveTurn call that starts the next phase; key
    * input is ignored while it is 1.
    */
   private int turnPending;
   /**
    * Codes as this class uses them: 0 waiting for a direction key with the clock running, 1 round
    * just finished, 2 turn sequence playing, 4 end sequence, 5 or 7 end sequence finished, 6
    * pending onWin, 8 pending onLose after a wrong key or an expired clock.
    */
   private int gameState;
   /**
    * step counts frames of the current bubble sequence in advanceTurn; phase selects the sequence,
    * and any value of 7 or more (8 is used) makes advanceTurn do nothing.
    */
   private int step;
   private int phase;
   /**
    * turnStart marks when input began to be awaited; elapsedMs adds only the time from then until
    * a round is finished, and showResults turns it into whole seconds.
    */
   private long turnStart;
   private long elapsedMs;
   /**
    * Shared across every canvas; it grows only when GameCanvas.flag is nonzero at construction.
    */
   public static int instanceCount;


   /**
    * Sets up only state that needs no off-screen buffer; the buffer, sounds and the first screen
    * come from showNotify.
    */
   public GameCanvas2(GameMidlet midlet) {
      super();
      int flag = GameCanvas.flag;
      // The resource name handed to DigitDrawer is produced at run time by decodeString.
      this.textRenderer = new DigitDrawer(decodeString("\021Sr\005\011JD5\022\016Y"));
      this.sound = new SoundPlayer();
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
      this.backgroundColor = 0;
      this.titlePosition = new int[]{28, 80, 0, 0, 120, 60};
      this.scoresTitleBounds = new int[]{0, 0, 0, 0, 120, 30};
      this.scoresRankBounds = new int[]{0, 0, 0, 30, 30, 10};
      this.scoresRoundsBounds = new int[]{0, 0, 40, 30, 30, 10};
      this.scoresSecondsBounds = new int[]{0, 0, 80, 30, 30, 10};
      this.menuTitleBounds = new int[]{0, 0, 0, 0, 140, 60};
      this.menuSelectorBounds = new int[]{0, 0, 0, 0, 0, 14};
      this.menuLeftArrowBounds = new int[]{0, 0, 100, 0, 8, 12};
      this.menuRightArrowBounds = new int[]{0, 0, 110, 0, 8, 12};
      this.menuFooterBounds = new int[]{0, 0, 0, 84, 120, 16};
      this.menuBackgroundBounds = new int[]{0, 0, this.layout.width, this.layout.boardHeight};
      this.menuSelectorClip = new int[]{0, 0, this.layout.width, 14};
      this.optionTable = new int[][]{{0, 60}, {14, 50}, {28, 80}, {42, 40}, {56, 70}, {70, 70}};
      this.zeroKeyPresses = 0;
      this.oneKeyPresses = 0;
      this.scoreRowBounds = new int[]{0, 0, 110, 30, 10, 8};
      this.scoresPromptBounds = new int[]{0, 0, 0, 0, 120, 40};
      this.scoresBackgroundBounds = new int[]{0, 0, this.layout.width, this.layout.boardHeight};
      this.clearPromptShown = false;
      this.aboutTitleBounds = new int[]{0, 0, 0, 0, 140, 100};
      this.aboutFooterBounds = new int[]{0, 0, 0, 100, 140, 20};
      this.aboutBackgroundBounds = new int[]{0, 0, this.layout.width, this.layout.boardHeight};
      this.helpTitleBounds = new int[]{0, 0, 0, 0, 140, 70};
      this.helpBodyBounds = new int[]{0, 0, 0, 70, 134, 37};
      this.helpBackgroundBounds = new int[]{0, 0, this.layout.width, this.layout.boardHeight};
      this.resultTitleBounds = new int[]{0, 0, 0, 0, 120, 40};
      this.resultRoundsBounds = new int[]{0, 0, 0, 40, 50, 10};
      this.resultSecondsBounds = new int[]{0, 0, 0, 50, 50, 10};
      this.resultValueBounds = new int[]{0, 0, 60, 40, 10, 8};
      this.resultBackgroundBounds = new int[]{0, 0, this.layout.width, this.layout.boardHeight};
      this.lastScore = new int[2];
      // These starting values match the ones releaseState restores when the game screen is left;
      // keep both places in step.
      this.turnDelay = 1000L;
      this.resolveDelay = 500L;
      this.blinkPeriod = 700L;
      this.advancePeriod = 350L;
      this.pulsePeriod = 600L;
      this.endDelay = 5400L;
      this.turnPending = 0;
      this.gameState = 2;
      this.step = 0;
      this.phase = 0;
      this.turnStart = 0L;
      this.elapsedMs = 0L;
      this.midlet = midlet;
      if(flag != 0) {
         ++instanceCount;
      }

   }

   /**
    * All drawing happens elsewhere into buffer, followed by repaint; this copy is the only thing
    * put on screen.
    */
   protected void paint(Graphics g) {
      g.drawImage(this.buffer, 0, 0, GameCanvas.anchor);
   }

   /**
    * Runs on every show, so each return to this canvas builds a new buffer and restarts at the
    * intro.
    */
   protected void showNotify() {
      this.initScreen();
   }

   private void initScreen() {
      try {
         // The buffer must exist before setState, because every draw step writes through
         // bufferGraphics; if a resource fails to load, the stack trace is printed and no screen
         // is entered.
         this.buffer = Image.createImage(this.layout.fullWidth, this.layout.fullHeight);
         this.bufferGraphics = this.buffer.getGraphics();
         this.sound.loadIntro();
         this.sound.loadSounds();
         // On this first call screenState is still 0, so releaseState runs the intro branch while
         // both intro timers are null, and that is why it checks them.
         this.setState(this.stateIntro);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Drops the current screen's images and resets its per-screen fields; setState calls it while
    * screenState still names the old screen.
    */
   private void releaseState() {
      switch(this.screenState) {
      case stateIntro:
         this.sound.stopAll();
         if(this.introTimer != null) {
            this.introTimer.cancel();
         }

         if(this.soundTimer != null) {
            this.soundTimer.cancel();
         }

         this.titleImage = null;
         break;
      case stateMenu:
         this.menuBackground = null;
         this.menuItems = null;
         this.menuTitle = null;
         this.zeroKeyPresses = 0;
         this.oneKeyPresses = 0;
         break;
      case stateScores:
         this.scoresBackground = null;
         this.scoresText = null;
         this.clearPromptShown = false;
         break;
      case stateAbout:
         this.aboutBackground = null;
         this.aboutText = null;
         break;
      case stateHelp:
         this.helpBackground = null;
         this.helpText = null;
         break;
      case stateResult:
         this.resultBackground = null;
         this.resultText = null;
         this.lastScore = new int[2];
         break;
      case stateGame:
         this.sound.stopAll();
         // Cancelling the timer stops all tasks scheduled on it, so no later tick reaches the
         // engine that is released below.
         this.gameTimer.cancel();
         this.gameTimer = null;
         this.engine.clearRefs();
         this.engine = null;
         // Restores the constructor values so the next game starts again at a 1000 ms turn delay.
         this.turnDelay = 1000L;
         this.turnPending = 0;
         this.gameState = 2;
         this.step = 0;
         this.phase = 0;
         this.turnStart = 0L;
         this.elapsedMs = 0L;
      }

      // Asks for garbage collection so the dropped images can be freed before the next screen
      // loads its own.
      System.gc();
   }

   /**
    * Loads the images for screenState and computes its sprite positions; for the result screen it
    * also ranks lastScore in the stored table and saves it.
    */
   private void loadImages() {
      int flag = GameCanvas.flag;

      try {
         switch(this.screenState) {
         case stateIntro:
            this.titleImage = Image.createImage(decodeString("\021Cr\026\014[\031k\014\007"));
            // With GameCanvas.flag at zero each case stops here; otherwise control falls into the
            // next case and loads that screen too.
            if(flag == 0) {
               break;
            }
         case stateMenu:
            this.menuBackground = Image.createImage(decodeString("\021Z~\014\025aU|L\020PP"));
            this.menuTitle = Image.createImage(decodeString("\021Z~\014\025aCr\026\014[\031k\014\007"));
            this.menuItems = Image.createImage(decodeString("\021Z~\014\025a^o\007\015M\031k\014\007"));
            this.menuTitleBounds[0] = (this.layout.width - this.menuTitleBounds[4]) / 2;
            // Title, selector and footer are centred as one block; with a board height of 128,
            // title y = (128-60-14-16)/2 = 19, selector y = 19+60+9+1 = 89 and footer y = 103.
            this.menuTitleBounds[1] = (this.layout.boardHeight - this.menuTitleBounds[5] - this.menuSelectorBounds[5] - this.menuFooterBounds[5]) / 2;
            this.menuSelectorBounds[1] = this.menuTitleBounds[1] + this.menuTitleBounds[5] + this.menuTitleBounds[1] / 2 + 1;
            this.menuFooterBounds[0] = (this.layout.width - this.menuFooterBounds[4]) / 2;
            this.menuFooterBounds[1] = this.menuSelectorBounds[1] + this.menuSelectorBounds[5];
            this.menuSelectorClip[1] = this.menuSelectorBounds[1];
            // Both arrows sit 1 px below the selector top; their x positions depend on the label
            // width and are set in updateSelector.
            this.menuLeftArrowBounds[1] = this.menuRightArrowBounds[1] = this.menuSelectorBounds[1] + 1;
            if(flag == 0) {
               break;
            }
         case stateScores:
            this.scoresBackground = Image.createImage(decodeString("\021Dx\015\022[DD\000\007\020Gu\005"));
            this.scoresText = Image.createImage(decodeString("\021Dx\015\022[DD\026\005FC5\022\016Y"));
            this.scoresClearPrompt = Image.createImage(decodeString("\021Dx\015\022[DD\001\014[ViL\020PP"));
            this.scoresTitleBounds[0] = (this.layout.width - this.scoresTitleBounds[4]) / 2;
            // The title and a 44-px block below it split the free height into thirds; with a
            // height of 128, title y = (128-30-44)/3 = 18 and the header row at 18+18+30 = 66.
            this.scoresTitleBounds[1] = (this.layout.boardHeight - this.scoresTitleBounds[5] - 44) / 3;
            // Header columns are fixed offsets from the centred title: 3, 38 and 77 px.
            this.scoresRankBounds[0] = this.scoresTitleBounds[0] + 3;
            this.scoresRankBounds[1] = this.scoresTitleBounds[1] + this.scoresTitleBounds[1] + this.scoresTitleBounds[5];
            this.scoresRoundsBounds[0] = this.scoresTitleBounds[0] + 38;
            this.scoresRoundsBounds[1] = this.scoresRankBounds[1];
            this.scoresSecondsBounds[0] = this.scoresTitleBounds[0] + 77;
            this.scoresSecondsBounds[1] = this.scoresRankBounds[1];
            this.scoresPromptBounds[0] = (this.layout.width - this.scoresPromptBounds[4]) / 2;
            // The clear prompt is centred on the board and drawn over the table only when
            // repaintFrame runs.
            this.scoresPromptBounds[1] = (this.layout.boardHeight - this.scoresPromptBounds[5]) / 2;
            if(flag == 0) {
               break;
            }
         case stateAbout:
            this.aboutBackground = Image.createImage(decodeString("\021Vy\015\025Jhy\005NNY|"));
            this.aboutText = Image.createImage(decodeString("\021Vy\015\025Jho\007\030J\031k\014\007"));
            this.aboutTitleBounds[0] = (this.layout.width - this.aboutTitleBounds[4]) / 2;
            // The title is centred in the height left over by the footer, and the footer sits 1 px
            // above the bar.
            this.aboutTitleBounds[1] = (this.layout.boardHeight - this.aboutTitleBounds[5] - this.aboutFooterBounds[5]) / 2;
            this.aboutFooterBounds[0] = (this.layout.width - this.aboutFooterBounds[4]) / 2;
            this.aboutFooterBounds[1] = this.layout.boardHeight - this.aboutFooterBounds[5] - 1;
            if(flag == 0) {
               break;
            }
         case stateHelp:
            this.helpBackground = Image.createImage(decodeString("\021_~\016\020aU|L\020PP"));
            this.helpText = Image.createImage(decodeString("\021_~\016\020aC~\032\024\020Gu\005"));
            this.helpTitleBounds[0] = (this.layout.width - this.helpTitleBounds[4]) / 2;
            this.helpBodyBounds[0] = this.helpTitleBounds[0] + 3;
            // On boards shorter than the 112-px help block, the title goes to the top and the body
            // is aligned to the bottom edge.
            if(this.layout.boardHeight < 112) {
               this.helpTitleBounds[1] = 0;
               this.helpBodyBounds[1] = this.layout.boardHeight - this.helpBodyBounds[5];
               if(flag == 0) {
                  break;
               }
            }

            // Otherwise the 112-px block is centred, with the body 75 px below the title top; a
            // height of 128 gives title y 8 and body y 83.
            this.helpTitleBounds[1] = (this.layout.boardHeight - 112) / 2;
            this.helpBodyBounds[1] = this.helpTitleBounds[1] + 75;
            if(flag == 0) {
               break;
            }
         case stateResult:
            this.resultBackground = Image.createImage(decodeString("\021E~\021\025RCD\000\007\020Gu\005"));
            this.resultText = Image.createImage(decodeString("\021E~\021\025RCD\026\005FC5\022\016Y"));
            this.resultTitleBounds[0] = (this.layout.width - this.resultTitleBounds[4]) / 2;
            // The title and 28 px of label rows are centred together; the two label rows sit 5 and
            // 19 px below the title's bottom edge.
            this.resultTitleBounds[1] = (this.layout.boardHeight - this.resultTitleBounds[5] - 28) / 2;
            this.resultRoundsBounds[0] = this.resultTitleBounds[0] + 10;
            this.resultRoundsBounds[1] = this.resultTitleBounds[1] + this.resultTitleBounds[5] + 5;
            this.resultSecondsBounds[0] = this.resultRoundsBounds[0];
            this.resultSecondsBounds[1] = this.resultRoundsBounds[1] + 14;
            // The value sprite goes 68 px to the right of the labels and 2 px lower, beside the
            // printed numbers.
            this.resultValueBounds[0] = this.resultSecondsBounds[0] + 68;
            this.resultValueBounds[1] = this.resultSecondsBounds[1] + 2;

            // Find where the new result ranks in the stored high-score table
            int index = -1;
            // Each stored entry is one packed long; ScoreStore.splitLong gives back {count,
            // seconds}, as used for lastScore.
            long[] scores = this.midlet.scoreStore.loadScores();
            int entryIndex = 0;
            // checkEnd alternates between the bounds test and the entry test; with flag at zero it
            // starts true, so the bound is checked before any entry is read and an empty table
            // leaves index at -1.
            boolean checkEnd = flag == 0;

            while(true) {
               if(!checkEnd) {
                  int[] entry = ScoreStore.splitLong(scores[entryIndex]);
                  // The new result ranks above the first entry with a lower count, or with an
                  // equal count and more seconds; for entries (5,40),(3,20) and a new (5,30),
                  // entry 0 ties on count and 30 < 40, so index is 0.
                  if(this.lastScore[0] > entry[0]) {
                     index = entryIndex;
                     if(flag == 0) {
                        break;
                     }
                  }

                  if(this.lastScore[0] == entry[0] && this.lastScore[1] < entry[1]) {
                     index = entryIndex;
                     if(flag == 0) {
                        break;
                     }
                  }

                  ++entryIndex;
                  checkEnd = true;
                  continue;
               }

               if(entryIndex >= scores.length) {
                  break;
               }

               checkEnd = false;
            }

            // Shift lower entries down and insert the new result
            if(index >= 0) {
               // Starting from the last slot, each entry is copied down from its predecessor until
               // position reaches index; the table keeps its size, so the lowest entry drops off.
               int position = scores.length - 1;
               boolean checkPosition = flag == 0;

               while(true) {
                  if(checkPosition) {
                     if(position > index) {
                        checkPosition = false;
                        continue;
                     }

                     // Packs the seconds into the low 12 bits and the count above them: 30 + (5 <<
                     // 12) = 20510; the two fields stay apart for seconds up to 4095.
                     scores[index] = this.lastScore[1] + (this.lastScore[0] << 12);
                     this.midlet.scoreStore.saveScores(scores);
                     if(flag == 0) {
                        // Returning here ends loadImages, since the result case is the last one; a
                        // result that ranks nowhere leaves the table unsaved.
                        return;
                     }
                  } else {
                     scores[position] = scores[position - 1];
                  }

                  --position;
                  checkPosition = true;
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Redraws only the strip below the board: white fill and black text for the current screen. The
    * clip keeps the board untouched; text is placed at x 5 (left-aligned) and width-5
    * (right-aligned), 2 px above the bar bottom.
    */
   private void drawMenuBar() {
      switch(this.screenState) {
      case stateMenu:
         this.bufferGraphics.setColor(16777215);
         this.bufferGraphics.setClip(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.fillRect(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.setColor(0);
         this.bufferGraphics.setFont(this.font);
         this.bufferGraphics.drawString(decodeString(""), 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
         this.bufferGraphics.drawString(decodeString(""), this.layout.width - 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
         break;
      case stateScores:
         this.bufferGraphics.setColor(16777215);
         this.bufferGraphics.setClip(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.fillRect(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.setColor(0);
         this.bufferGraphics.setFont(this.font);
         this.bufferGraphics.drawString(decodeString(""), 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
         this.bufferGraphics.drawString(decodeString(""), this.layout.width - 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
         break;
      case stateAbout:
         this.bufferGraphics.setColor(16777215);
         this.bufferGraphics.setClip(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.fillRect(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.setColor(0);
         this.bufferGraphics.setFont(this.font);
         this.bufferGraphics.drawString(decodeString(""), this.layout.width - 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
         break;
      case stateHelp:
         this.bufferGraphics.setColor(16777215);
         this.bufferGraphics.setClip(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.fillRect(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.setColor(0);
         this.bufferGraphics.setFont(this.font);
         this.bufferGraphics.drawString(decodeString(""), this.layout.width - 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
         break;
      case stateResult:
         this.bufferGraphics.setColor(16777215);
         this.bufferGraphics.setClip(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.fillRect(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.setColor(0);
         this.bufferGraphics.setFont(this.font);
         this.bufferGraphics.drawString(decodeString(""), 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
         this.bufferGraphics.drawString(decodeString(""), this.layout.width - 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
         break;
      case stateGame:
         this.bufferGraphics.setColor(16777215);
         this.bufferGraphics.setClip(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.fillRect(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.setColor(0);
         this.bufferGraphics.setFont(this.font);
         this.bufferGraphics.drawString(decodeString(""), this.layout.width - 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
      }

   }

   /**
    * Each screen reads either raw soft-key codes or, for directions, the game action that
    * getGameAction maps the key to.
    */
   public void keyPressed(int key) {
      int action = this.getGameAction(key);
      switch(this.screenState) {
      // Any key skips the rest of the intro; the intro timers are cancelled by releaseState.
      case stateIntro:
         this.setState(this.stateMenu);
         break;
      case stateMenu:
         if(key == KEY_SOFTKEY1) {
            this.activateItem();
            break;
         }

         if(key == KEY_SOFTKEY2) {
            GameMidlet.quit();
            break;
         }

         if(action == LEFT) {
            // menuItem wraps within 0..4, so left from 0 gives 4 and right from 4 gives 0; only
            // the selector strip is redrawn.
            --this.midlet.menuItem;
            if(this.midlet.menuItem < 0) {
               this.midlet.menuItem = 4;
            } else if(this.midlet.menuItem > 4) {
               this.midlet.menuItem = 0;
            }

            this.updateSelector();
            this.repaint();
            break;
         }

         if(action == RIGHT) {
            ++this.midlet.menuItem;
            if(this.midlet.menuItem < 0) {
               this.midlet.menuItem = 4;
            } else if(this.midlet.menuItem > 4) {
               this.midlet.menuItem = 0;
            }

            this.updateSelector();
            this.repaint();
            break;
         }

         // Hidden key sequences on 0 and 1
         if(key == KEY_NUM0) {
            // The third and every later press of 0 sets sequenceLength to 3; the presses need not
            // be consecutive.
            if(this.zeroKeyPresses == 2) {
               GameMidlet.sequenceLength = 3;
               break;
            }

            ++this.zeroKeyPresses;
            break;
         }

         // Key 1 works the same way: the third and later presses set sameDirection.
         if(key == KEY_NUM1) {
            if(this.oneKeyPresses == 2) {
               GameMidlet.sameDirection = true;
               break;
            }

            ++this.oneKeyPresses;
         }
         break;
      case stateScores:
         // Clearing takes two steps: the first SOFTKEY1 swaps the bar and draws the prompt over
         // the table, and the next key decides.
         if(!this.clearPromptShown) {
            if(key == KEY_SOFTKEY1) {
               this.bufferGraphics.setColor(16777215);
               this.bufferGraphics.setClip(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
               this.bufferGraphics.fillRect(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
               this.bufferGraphics.setColor(0);
               this.bufferGraphics.setFont(this.font);
               this.bufferGraphics.drawString(decodeString(""), 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
               this.bufferGraphics.drawString(decodeString(""), this.layout.width - 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
               this.clearPromptShown = true;
               this.repaintFrame();
               break;
            }

            if(key == KEY_SOFTKEY2) {
               this.setState(this.stateMenu);
            }
            break;
         }

         // Any key while the prompt is up restores the bar and clears the flag; only the two soft
         // keys below redraw the board.
         this.bufferGraphics.setColor(16777215);
         this.bufferGraphics.setClip(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.fillRect(0, this.layout.boardHeight, this.layout.width, this.layout.barHeight);
         this.bufferGraphics.setColor(0);
         this.bufferGraphics.setFont(this.font);
         this.bufferGraphics.drawString(decodeString(""), 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
         this.bufferGraphics.drawString(decodeString(""), this.layout.width - 5, this.layout.boardHeight + this.layout.barHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
         this.clearPromptShown = false;
         // Clears the store, then enterState redraws the whole screen, covering the prompt with
         // the table read fresh from the store.
         if(key == KEY_SOFTKEY1) {
            this.midlet.scoreStore.clearScores();
            this.enterState();
            break;
         }

         if(key == KEY_SOFTKEY2) {
            this.enterState();
         }
         break;
      case stateAbout:
         if(key == KEY_SOFTKEY2) {
            this.setState(this.stateMenu);
         }
         break;
      case stateHelp:
         if(key == KEY_SOFTKEY2) {
            this.setState(this.stateMenu);
         }
         break;
      case stateResult:
         if(key == KEY_SOFTKEY1) {
            this.setState(this.stateScores);
            break;
         }

         if(key == KEY_SOFTKEY2) {
            this.setState(this.stateMenu);
         }
         break;
      case stateGame:
         if(key == KEY_SOFTKEY2) {
            this.setState(this.stateMenu);
            break;
         }

         // Input counts only while nothing is pending and the clock runs; any key here cancels
         // timeoutTask before the direction is checked.
         if(this.turnPending == 0 && this.gameState == 0) {
            this.timeoutTask.cancel();
            // Direction codes for the engine: 0 right, 1 down, 2 up, 3 left; 4 means the key had
            // no direction and is otherwise ignored.
            int direction = 4;
            switch(action) {
            case UP:
               direction = 2;
               break;
            case LEFT:
               direction = 3;
               break;
            case RIGHT:
               direction = 0;
               break;
            case DOWN:
               direction = 1;
            }

            if(direction < 4) {
               if(this.engine.isAnswer(direction)) {
                  this.step = 0;
                  boolean roundComplete;
                  // Timer tasks also draw through the engine, so the drawing and the round check
                  // are done while holding its lock.
                  synchronized(this.engine) {
                     this.engine.drawBubble(6, 0);
                     roundComplete = this.engine.isRoundComplete();
                  }

                  this.repaint();
                  if(roundComplete) {
                     this.turnPending = 1;
                     this.gameState = 1;
                     this.phase = 8;
                     // Only answer time is counted: the time since turnStart is added once per
                     // finished round.
                     this.elapsedMs += System.currentTimeMillis() - this.turnStart;
                     // A negative result sets state 6, so resolveTurn takes the onWin path; a
                     // result of 0 makes later turns 200 ms faster (1000 becomes 800), which takes
                     // effect when resumeTurn reschedules turnTask.
                     int result = this.engine.advance();
                     if(result < 0) {
                        this.gameState = 6;
                     } else if(result == 0) {
                        this.turnDelay -= 200L;
                     }

                     // A new task is needed because the old one was cancelled above; it fires
                     // after resolveDelay, 500 ms.
                     this.gameTimer.schedule(this.timeoutTask = new SpawnTask(this), this.resolveDelay);
                  }
               } else {
                  // A wrong direction sets state 8, so the task fired 500 ms later sends
                  // resolveTurn down the onLose path.
                  this.gameState = 8;
                  this.gameTimer.schedule(this.timeoutTask = new SpawnTask(this), this.resolveDelay);
               }
            }
         }
         break;
      default:
         return;
      }

   }

   /**
    * Draws the current screen's overlay, which for the scores screen is the clear prompt, then
    * requests a repaint.
    */
   private void repaintFrame() {
      switch(this.screenState) {
      case stateScores:
         ImageUtil.drawSprite(this.bufferGraphics, this.scoresClearPrompt, this.scoresPromptBounds);
         break;
      default:
         break;
      }

      this.repaint();
   }

   /**
    * Draws the current screen into the buffer and starts its timers; loadImages must have run
    * first, because the images and positions come from there.
    */
   private void enterState() {
      switch(this.screenState) {
      case stateIntro:
         this.bufferGraphics.setColor(this.backgroundColor);
         this.bufferGraphics.setClip(0, 0, this.layout.fullWidth, this.layout.fullHeight);
         this.bufferGraphics.fillRect(0, 0, this.layout.fullWidth, this.layout.fullHeight);
         ImageUtil.drawSprite(this.bufferGraphics, this.titleImage, this.titlePosition);
         // MicroEmulator calls showNotify before the canvas is current, and repaints it right after
         if(this.isShown()) {
            this.serviceRepaints();
         }
         // The intro timers fire once, after 4000 ms and 200 ms; releaseState cancels both, so
         // leaving the intro early stops them.
         this.introTimer = new Timer();
         this.introTimer.schedule(new RepeatTask(this), this.menuDelayMs);
         this.soundTimer = new Timer();
         this.soundTimer.schedule(new ReadyCheckTask(this), this.introSoundDelayMs);
         break;
      case stateMenu:
         this.bufferGraphics.setClip(0, 0, this.layout.width, this.layout.boardHeight);
         ImageUtil.tileFill(this.bufferGraphics, this.menuBackground, this.menuBackgroundBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.menuTitle, this.menuTitleBounds);
         this.updateSelector();
         ImageUtil.drawSprite(this.bufferGraphics, this.menuItems, this.menuFooterBounds);
         break;
      case stateScores:
         this.bufferGraphics.setClip(0, 0, this.layout.width, this.layout.boardHeight);
         ImageUtil.tileFill(this.bufferGraphics, this.scoresBackground, this.scoresBackgroundBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.scoresText, this.scoresTitleBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.scoresText, this.scoresRankBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.scoresText, this.scoresRoundsBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.scoresText, this.scoresSecondsBounds);
         this.drawScores(this.midlet.scoreStore.loadScores());
         break;
      case stateAbout:
         this.bufferGraphics.setClip(0, 0, this.layout.width, this.layout.boardHeight);
         ImageUtil.tileFill(this.bufferGraphics, this.aboutBackground, this.aboutBackgroundBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.aboutText, this.aboutTitleBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.aboutText, this.aboutFooterBounds);
         break;
      case stateHelp:
         this.bufferGraphics.setClip(0, 0, this.layout.width, this.layout.boardHeight);
         ImageUtil.tileFill(this.bufferGraphics, this.helpBackground, this.helpBackgroundBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.helpText, this.helpTitleBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.helpText, this.helpBodyBounds);
         break;
      case stateResult:
         this.bufferGraphics.setClip(0, 0, this.layout.width, this.layout.boardHeight);
         ImageUtil.tileFill(this.bufferGraphics, this.resultBackground, this.resultBackgroundBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.resultText, this.resultTitleBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.resultText, this.resultRoundsBounds);
         ImageUtil.drawSprite(this.bufferGraphics, this.resultText, this.resultSecondsBounds);
         this.textRenderer.drawNumber("" + this.lastScore[0], this.bufferGraphics, this.resultValueBounds[0] - 1, this.resultRoundsBounds[1], false);
         this.textRenderer.drawNumber("" + this.lastScore[1], this.bufferGraphics, this.resultValueBounds[0] - 1, this.resultSecondsBounds[1], false);
         ImageUtil.drawSprite(this.bufferGraphics, this.resultText, this.resultValueBounds);
         break;
      case stateGame:
         // Each game gets a new engine, timer and set of tasks, and releaseState discards them
         // when the game screen is left.
         this.engine = new BoardScreen(this.bufferGraphics, this.layout.width, this.layout.boardHeight);
         this.gameTimer = new Timer();
         this.turnTask = new SaveTask(this);
         this.timeoutTask = new SpawnTask(this);
         this.blinkTask = new SyncTask(this);
         this.advanceTask = new RefreshTask(this);
         this.pulseTask = new ScoreTask(this);
         this.engine.loadImages();
         if(this.midlet.soundOn) {
            this.sound.playSound(0);
         }

         // blinkTask runs every 700 ms and advanceTask every 350 ms from the start, and a TickTask
         // runs at a fixed rate once per second after the first second.
         this.gameTimer.schedule(this.blinkTask, 0L, this.blinkPeriod);
         this.gameTimer.schedule(this.advanceTask, 0L, this.advancePeriod);
         this.gameTimer.scheduleAtFixedRate(new TickTask(this), 1000L, 1000L);
      }

      this.repaint();
   }

   /**
    * Maps menuItem to an optionTable row, centres the label, places the arrows on both sides and
    * redraws the strip. For example, menuItem 1 uses row 2 {28,80}, giving x = (width-80)/2, the
    * left arrow 8 px before it and the right arrow at x+80.
    */
   private void updateSelector() {
      int item = 0;
      switch(this.midlet.menuItem) {
      case 0:
         item = 0;
         break;
      case 1:
         item = 2;
         break;
      case 2:
         item = 3;
         break;
      case 3:
         if(this.midlet.soundOn) {
            item = 5;
         } else {
            item = 4;
         }
         break;
      case 4:
         item = 1;
      }

      // Menu item 3 picks row 5 or row 4 according to soundOn, so its label follows the sound
      // setting.
      this.menuSelectorBounds[3] = this.optionTable[item][0];
      this.menuSelectorBounds[4] = this.optionTable[item][1];
      this.menuSelectorBounds[0] = (this.layout.width - this.menuSelectorBounds[4]) / 2;
      this.menuLeftArrowBounds[0] = this.menuSelectorBounds[0] - this.menuLeftArrowBounds[4];
      this.menuRightArrowBounds[0] = this.menuSelectorBounds[0] + this.menuSelectorBounds[4];
      // The strip is clipped and re-tiled with the background first, so the previous label and
      // arrows are erased even when the new label is narrower.
      this.bufferGraphics.setClip(this.menuSelectorClip[0], this.menuSelectorClip[1], this.menuSelectorClip[2], this.menuSelectorClip[3]);
      ImageUtil.tileFill(this.bufferGraphics, this.menuBackground, this.menuSelectorClip);
      ImageUtil.drawSprite(this.bufferGraphics, this.menuItems, this.menuSelectorBounds);
      ImageUtil.drawSprite(this.bufferGraphics, this.menuItems, this.menuLeftArrowBounds);
      ImageUtil.drawSprite(this.bufferGraphics, this.menuItems, this.menuRightArrowBounds);
   }

   /**
    * Draws one row per stored entry, 12 px apart, starting 4 px under the header row.
    */
   private void drawScores(long[] scores) {
      int rankX = this.scoresRankBounds[0] + 11;
      int roundsX = this.scoresRoundsBounds[0] + 21;
      int secondsX = this.scoresSecondsBounds[0] + 19;
      this.scoreRowBounds[0] = secondsX + 2;
      // The row y is reset on every call because the loop below moves it down by 12 per entry.
      this.scoreRowBounds[1] = this.scoresRankBounds[1] + this.scoresRankBounds[5] + 4;

      for(int i = 0; i < scores.length; ++i) {
         int[] entry = ScoreStore.splitLong(scores[i]);
         String points = "" + entry[0];
         String time = "" + entry[1];
         // Ranks are 1-based: entry i is shown as i+1.
         this.textRenderer.drawNumber("" + (i + 1), this.bufferGraphics, rankX, this.scoreRowBounds[1], true);
         this.textRenderer.drawNumber(points, this.bufferGraphics, roundsX, this.scoreRowBounds[1], false);
         this.textRenderer.drawNumber(time, this.bufferGraphics, secondsX, this.scoreRowBounds[1], false);
         ImageUtil.drawSprite(this.bufferGraphics, this.scoresText, this.scoreRowBounds);
         this.scoreRowBounds[1] += 12;
      }

   }

   /**
    * Menu items 0, 1, 2 and 4 open a screen; item 3 switches sound in place, saves it and redraws
    * only the selector.
    */
   private void activateItem() {
      switch(this.midlet.menuItem) {
      case 0:
         this.setState(this.stateGame);
         break;
      case 1:
         this.setState(this.stateScores);
         break;
      case 2:
         this.setState(this.stateHelp);
         break;
      case 3:
         this.midlet.soundOn = !this.midlet.soundOn;
         this.midlet.settings.saveSound(this.midlet.soundOn);
         this.updateSelector();
         this.repaint();
         break;
      case 4:
         this.setState(this.stateAbout);
      }

   }

   /**
    * The order matters: releasing after the switch would free the new screen's state, and drawing
    * before loadImages would use null images and stale positions.
    */
   private void setState(int state) {
      this.releaseState();
      this.screenState = state;
      this.loadImages();
      this.drawMenuBar();
      this.enterState();
   }

   /**
    * Returns to state 2 and restarts turnTask at a fixed rate with the current turnDelay, so a
    * shortened delay takes effect; a new task object is needed because the cancelled one cannot be
    * scheduled again.
    */
   void resumeTurn() {
      this.gameState = 2;
      // Cancelling first keeps two turn tasks from running at once.
      this.turnTask.cancel();
      this.turnTask = new SaveTask(this);
      this.gameTimer.scheduleAtFixedRate(this.turnTask, 0L, this.turnDelay);
   }

   /**
    * Starts the onLose sequence: state 4, bubble phase 4, pad 7 and sound 2 if sound is on.
    */
   protected void onLose() {
      this.gameState = 4;
      this.phase = 4;
      this.step = 0;
      this.engine.drawPad(7);
      this.engine.drawBubble(6, 0);
      if(this.midlet.soundOn) {
         this.sound.playSound(2);
      }

      // resolveTurn-style handling comes back after endDelay (5400 ms), and pulseTask runs every
      // 600 ms from now on.
      this.gameTimer.schedule(new SpawnTask(this), this.endDelay);
      this.gameTimer.schedule(this.pulseTask, 0L, this.pulsePeriod);
   }

   /**
    * Same as onLose, but with bubble phase 5, pad 4 and sound 1.
    */
   protected void onWin() {
      this.gameState = 4;
      this.phase = 5;
      this.step = 0;
      this.engine.drawPad(4);
      this.engine.drawBubble(6, 0);
      if(this.midlet.soundOn) {
         this.sound.playSound(1);
      }

      this.gameTimer.schedule(new SpawnTask(this), this.endDelay);
      this.gameTimer.schedule(this.pulseTask, 0L, this.pulsePeriod);
   }

   /**
    * lastScore is set before setState, so the ranking in loadImages sees this game's result.
    */
   protected void showResults() {
      int score = this.engine.getCount();
      this.lastScore[0] = score;
      // Seconds are truncated: 12999 ms of answer time gives 12.
      this.lastScore[1] = (int)(this.elapsedMs / 1000L);
      this.setState(this.stateResult);
   }

   /**
    * Toggles the banner on each call and also blinks the clock in states 7 and 8; it repaints only
    * when the banner reports a change or the clock blinks.
    */
   private void refreshRound() {
      boolean repaint;
      synchronized(this.engine) {
         if(this.gameState > 6) {
            this.engine.blinkClock();
         }

         repaint = this.engine.toggleBanner();
      }

      if(repaint || this.gameState > 6) {
         this.repaint();
      }

   }

   /**
    * Animates only after an end sequence has finished, in state 5 or 7.
    */
   private void pulseIndicator() {
      if(this.gameState == 5 || this.gameState == 7) {
         synchronized(this.engine) {
            this.engine.animate(this.gameState);
         }

         this.repaint();
      }

   }

   /**
    * While phase is below 7, each call draws the next frame of the phase's bubble sequence, and
    * step counts those frames.
    */
   private void advanceTurn() {
      if(this.phase < 7) {
         boolean handled;
         synchronized(this.engine) {
            handled = this.engine.drawBubble(this.step, this.phase);
         }

         // When drawBubble reports no more frames, the phase's end action runs. Phase 0 restarts
         // turns, phase 2 shows the board and starts timing input, and phases 4 and 5 move to
         // states 7 and 5 with a final drawBubble(-1).
         if(handled) {
            ++this.step;
         } else {
            switch(this.phase) {
            case 0:
               this.resumeTurn();
               break;
            case 2:
               this.engine.drawBoard();
               this.turnStart = System.currentTimeMillis();
               this.gameState = 0;
               break;
            case 4:
               this.gameState = 7;
               this.engine.drawBubble(-1, this.phase);
               break;
            case 5:
               this.gameState = 5;
               this.engine.drawBubble(-1, this.phase);
            }

            // Phase 3 redraws the board and loops back to phase 0; every other phase parks at 8,
            // which stops this method until another phase is set.
            if(this.phase == 3) {
               this.engine.drawBoard();
               this.phase = 0;
            } else {
               this.phase = 8;
            }

            this.step = 0;
         }

         this.repaint();
      }

   }

   /**
    * Stops any pending timeout; once the engine reports the round finished, it stops turnTask and
    * schedules the next step after turnDelay, with turnPending set.
    */
   private void playStep() {
      this.timeoutTask.cancel();
      // This engine call is made without holding the engine lock.
      if(this.engine.isRoundComplete()) {
         this.turnTask.cancel();
         this.turnPending = 1;
         this.gameTimer.schedule(this.timeoutTask = new SpawnTask(this), this.turnDelay);
      }

      this.repaint();
   }

   /**
    * Acts on gameState: states 5 and 7 go to the result screen, 6 and 8 start the end sequences,
    * and other states reset the pad to 4.
    */
   private void resolveTurn() {
      switch(this.gameState) {
      case 5:
      case 7:
         this.showResults();
         break;
      case 6:
         this.onWin();
         break;
      case 8:
         this.onLose();
         break;
      default:
         this.engine.drawPad(4);
         this.repaint();
      }

      // After a finished round, state 1 leads to phase 3 (board redrawn, then the turn sequence
      // again); state 2 leads to phase 2, which shows the board for input.
      if(this.turnPending == 1) {
         this.turnTask.cancel();
         if(this.gameState == 1) {
            this.phase = 3;
         }

         if(this.gameState == 2) {
            this.phase = 2;
         }

         this.turnPending = 0;
      }

   }

   /**
    * Advances the clock only while input is awaited; drawClock's return value decides what
    * follows.
    */
   private void tickClock() {
      if(this.gameState == 0) {
         int col;
         synchronized(this.engine) {
            col = this.engine.drawClock(false);
         }

         // A value of 0 means time ran out and schedules the onLose path after 500 ms; any other
         // value up to 4 switches to bubble phase 1.
         if(col == 0) {
            this.gameState = 8;
            this.gameTimer.schedule(this.timeoutTask = new SpawnTask(this), this.resolveDelay);
         } else if(col <= 4) {
            this.phase = 1;
         }

         this.repaint();
      }

   }

   /**
    * Static accessors let code elsewhere in the package that holds a canvas call its private
    * methods and read midlet and sound.
    */
   static void setStateOf(GameCanvas2 canvas, int state) {
      canvas.setState(state);
   }

   static GameMidlet getMidlet(GameCanvas2 canvas) {
      return canvas.midlet;
   }

   static SoundPlayer getSound(GameCanvas2 canvas) {
      return canvas.sound;
   }

   static void refreshRoundOf(GameCanvas2 canvas) {
      canvas.refreshRound();
   }

   static void playStepOf(GameCanvas2 canvas) {
      canvas.playStep();
   }

   static void pulseOf(GameCanvas2 canvas) {
      canvas.pulseIndicator();
   }

   static void resolveOf(GameCanvas2 canvas) {
      canvas.resolveTurn();
   }

   static void tickClockOf(GameCanvas2 canvas) {
      canvas.tickClock();
   }

   static void advanceOf(GameCanvas2 canvas) {
      canvas.advanceTurn();
   }

   /**
    * XORs each character with a key picked by its index mod 5 from 62, 55, 27, 98, 96; XOR undoes
    * itself, so the same call turns encoded text back into plain text, and the length never
    * changes.
    */
   private static String decodeString(String s) {
      char[] chars = s.toCharArray();
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         int key;
         // For example, index 7 gives 7 % 5 = 2, so key 27 is used.
         switch(i % 5) {
         case 0:
            key = 62;
            break;
         case 1:
            key = 55;
            break;
         case 2:
            key = 27;
            break;
         case 3:
            key = 98;
            break;
         default:
            key = 96;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars);
   }
}
