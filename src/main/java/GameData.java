/*
 * Holds the game's saved state as public fields and keeps it in a device record store named
 * "driftnpark" as two records. Record 1 is one byte for the sound setting. Record 2 is the rest of
 * the state: toBytes packs it and fromBytes unpacks it in one fixed field order. load reads both
 * records, or on a store with fewer than two records fills in defaults through resetDefaults and
 * writes them straight back with saveAll. saveRecords always writes record 1 and writes record 2
 * only when asked, both through writeRecord, which adds or overwrites according to the firstSave
 * flag.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

class GameData {

    /** ========== Level Progress ========== */
    public int levelIndex = 0;
    public int gameTime = 0;

    /**
     * Set by markNewGame, including through resetDefaults; ParkTheCar.pauseApp skips pausing the
     * game view while it is true.
     */
    public boolean newGame;          // new game flag

    /** ========== Resume ========== */
    public boolean resumable;      // can resume?
    public byte difficulty;
    public byte mode;
    public int remainingTime;
    public int timeLimit;
    public byte page;
    public boolean initialized;

    /** ========== Car State (for resume) ========== */
    public int posX;
    public int posY;
    public int angle;
    public int speedValue;
    public int damage;
    public byte stage;
    public byte lastStage;
    boolean keyLeft;
    boolean keyRight;
    boolean keyUp;
    boolean keyDown;
    boolean keyBrake;
    boolean paused;
    public boolean completed;

    public byte carType;
    public byte carColor;

    public byte maxLevel;

    public byte dx;
    public byte dy;
    public byte rotation;
    public int carSpeedX;
    public int carSpeedY;
    public byte targetX;
    public byte targetY;
    public byte lane;

    public byte cursor;
    public boolean tutorialSeen;
    public boolean passed;

    /** ========== Level Completion Flags ========== */
    public boolean stage1Done;
    public boolean stage2Done;
    public boolean stage3Done;
    public boolean stage4Done;
    public boolean stage5Done;
    public boolean stage6Done;
    public boolean stage7Done;
    public boolean stage8Done;
    public boolean stage9Done;
    public boolean stage10Done;
    public boolean stage11Done;
    public boolean stage12Done;
    public boolean stage13Done;

    /** ========== Progress & Settings ========== */
    public boolean extraLife;
    /**
     * levelRatings must have at least as many entries as this array, because toBytes takes the
     * count for both loops from this array alone.
     */
    public byte[] levelStars;
    public byte[] levelRatings;
    public byte levelCount;         // length of the per-level arrays

    public byte bestLevel;
    public byte bestMode;

    public byte lastLevel;
    public int bestTimeEasy;
    public int bestTimeNormal;
    public int bestTimeHard;
    public int bestTimeExpert;

    public byte normalLevelsOpen;
    public byte hardLevelsOpen;
    public boolean soundFxOn;
    public boolean musicOn;
    /**
     * Not part of the blob: saveRecords stores it as record 1's byte and load restores it from
     * there.
     */
    public boolean muted;  // sound off?

    public int bonusScore;

    public boolean normalMode; // normal vs hard mode

    public boolean hardModeFlag;

    /** ========== High Scores ========== */
    public String[] playerNames;     // leaderboard names
    public int[] playerScores;     // leaderboard scores

    /** ========== Serialization helper ========== */
    public byte serialIndex = 0;

    /**
     * Recomputed by saveRecords on each call: true while the store has fewer than two records.
     */
    boolean firstSave; // add records instead of overwriting them

    /**
     * Writes each field with the DataOutputStream method for its type: ints take four bytes, bytes
     * and booleans one, and names use modified UTF-8 with a two-byte length prefix. Any exception
     * is swallowed and the result is null. The finally block closes both streams and ignores their
     * errors.
     */
    byte[] toBytes() {
        byte[] blob = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

            dos.writeInt(levelIndex);
            dos.writeInt(gameTime);
            dos.writeBoolean(resumable);
            dos.writeBoolean(newGame);
            dos.writeByte(difficulty);
            dos.writeByte(mode);
            dos.writeInt(remainingTime);
            dos.writeInt(timeLimit);
            dos.writeByte(page);
            dos.writeBoolean(initialized);
            dos.writeInt(posX);
            dos.writeInt(posY);
            dos.writeInt(angle);
            dos.writeInt(speedValue);
            dos.writeInt(damage);
            dos.writeByte(stage);
            dos.writeBoolean(keyLeft);
            dos.writeBoolean(keyRight);
            dos.writeBoolean(keyUp);
            dos.writeBoolean(keyBrake);
            dos.writeBoolean(keyDown);
            dos.writeBoolean(completed);
            dos.writeByte(carType);
            dos.writeByte(carColor);
            dos.writeByte(dx);
            dos.writeByte(dy);
            dos.writeByte(lastStage);
            dos.writeBoolean(paused);
            dos.writeByte(rotation);
            dos.writeByte(lane);
            dos.writeInt(carSpeedX);
            dos.writeInt(carSpeedY);
            dos.writeByte(targetX);
            dos.writeByte(cursor);
            dos.writeBoolean(tutorialSeen);
            dos.writeBoolean(passed);

            dos.writeBoolean(stage1Done);
            dos.writeBoolean(stage2Done);
            dos.writeBoolean(stage3Done);
            dos.writeBoolean(stage4Done);
            dos.writeBoolean(stage5Done);
            dos.writeBoolean(stage6Done);
            dos.writeBoolean(stage7Done);
            dos.writeBoolean(stage8Done);
            dos.writeBoolean(stage9Done);
            dos.writeBoolean(stage10Done);
            dos.writeBoolean(stage11Done);
            dos.writeBoolean(stage12Done);
            dos.writeBoolean(stage13Done);

            // Takes the count from levelStars on each save; with resetDefaults' 5-entry arrays
            // this writes the byte 5, then 5 star bytes, then 5 rating bytes.
            levelCount = (byte) levelStars.length;
            dos.writeByte(levelCount);
            for (serialIndex = 0; serialIndex < levelCount; serialIndex++) {
                dos.writeByte(levelStars[serialIndex]);
            }

            for (serialIndex = 0; serialIndex < levelCount; serialIndex++) {
                dos.writeByte(levelRatings[serialIndex]);
            }

            dos.writeBoolean(extraLife);
            dos.writeByte(bestLevel);
            dos.writeByte(bestMode);
            dos.writeInt(bestTimeEasy);
            dos.writeInt(bestTimeNormal);
            dos.writeInt(bestTimeHard);
            dos.writeInt(bestTimeExpert);
            dos.writeByte(lastLevel);
            dos.writeBoolean(soundFxOn);
            dos.writeByte(maxLevel);
            dos.writeBoolean(musicOn);
            dos.writeInt(bonusScore);
            dos.writeByte(normalLevelsOpen);
            dos.writeByte(hardLevelsOpen);
            // targetY is written here rather than beside targetX; fromBytes reads it at the same
            // point, and it is the position in the stream that must match.
            dos.writeByte(targetY);

            dos.writeBoolean(normalMode);
            dos.writeBoolean(hardModeFlag);

            for (serialIndex = 0; serialIndex < 10; serialIndex++) {
                dos.writeUTF(playerNames[serialIndex]);
            }

            for (serialIndex = 0; serialIndex < 10; serialIndex++) {
                dos.writeInt(playerScores[serialIndex]);
            }

            // Assigned only after every write succeeds, so a failed write yields null rather than
            // a truncated array.
            blob = baos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                dos.close();
            } catch (Exception e) {
            }
            try {
                baos.close();
            } catch (Exception e) {
            }
        }
        return blob;
    }

    /**
     * Reads fields in exactly the order toBytes wrote them. Any exception, including running out
     * of data, is swallowed: fields read before the failure keep their new values and the rest
     * keep what they held before.
     */
    void fromBytes(byte[] blob) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new ByteArrayInputStream(blob));

            levelIndex = dis.readInt();
            gameTime = dis.readInt();
            resumable = dis.readBoolean();
            newGame = dis.readBoolean();
            difficulty = dis.readByte();
            mode = dis.readByte();
            remainingTime = dis.readInt();
            timeLimit = dis.readInt();
            page = dis.readByte();
            initialized = dis.readBoolean();
            posX = dis.readInt();
            posY = dis.readInt();
            angle = dis.readInt();
            speedValue = dis.readInt();
            damage = dis.readInt();
            stage = dis.readByte();
            keyLeft = dis.readBoolean();
            keyRight = dis.readBoolean();
            keyUp = dis.readBoolean();
            keyBrake = dis.readBoolean();
            keyDown = dis.readBoolean();
            completed = dis.readBoolean();
            carType = dis.readByte();
            carColor = dis.readByte();
            dx = dis.readByte();
            dy = dis.readByte();
            lastStage = dis.readByte();
            paused = dis.readBoolean();
            rotation = dis.readByte();
            lane = dis.readByte();
            carSpeedX = dis.readInt();
            carSpeedY = dis.readInt();
            targetX = dis.readByte();
            cursor = dis.readByte();
            tutorialSeen = dis.readBoolean();
            passed = dis.readBoolean();

            stage1Done = dis.readBoolean();
            stage2Done = dis.readBoolean();
            stage3Done = dis.readBoolean();
            stage4Done = dis.readBoolean();
            stage5Done = dis.readBoolean();
            stage6Done = dis.readBoolean();
            stage7Done = dis.readBoolean();
            stage8Done = dis.readBoolean();
            stage9Done = dis.readBoolean();
            stage10Done = dis.readBoolean();
            stage11Done = dis.readBoolean();
            stage12Done = dis.readBoolean();
            stage13Done = dis.readBoolean();

            // Allocates both per-level arrays at the stored length before filling them, replacing
            // whatever arrays the object held.
            levelCount = dis.readByte();
            levelStars = new byte[levelCount];
            levelRatings = new byte[levelCount];
            for (serialIndex = 0; serialIndex < levelCount; serialIndex++) {
                levelStars[serialIndex] = dis.readByte();
            }
            for (serialIndex = 0; serialIndex < levelCount; serialIndex++) {
                levelRatings[serialIndex] = dis.readByte();
            }

            extraLife = dis.readBoolean();
            bestLevel = dis.readByte();
            bestMode = dis.readByte();
            bestTimeEasy = dis.readInt();
            bestTimeNormal = dis.readInt();
            bestTimeHard = dis.readInt();
            bestTimeExpert = dis.readInt();
            lastLevel = dis.readByte();
            soundFxOn = dis.readBoolean();
            maxLevel = dis.readByte();
            musicOn = dis.readBoolean();
            bonusScore = dis.readInt();
            normalLevelsOpen = dis.readByte();
            hardLevelsOpen = dis.readByte();
            targetY = dis.readByte();

            normalMode = dis.readBoolean();
            hardModeFlag = dis.readBoolean();

            playerNames = new String[10];
            playerScores = new int[10];

            for (serialIndex = 0; serialIndex < 10; serialIndex++) {
                playerNames[serialIndex] = dis.readUTF();
            }

            for (serialIndex = 0; serialIndex < 10; serialIndex++) {
                playerScores[serialIndex] = dis.readInt();
            }

        } catch (Exception e) {
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
    }

    private void writeRecord(RecordStore rs, byte[] data, int index) {
        // Appends while the store has fewer than two records and none yet at this ID, relying on
        // the store handing out IDs 1 and 2 in order; otherwise overwrites the given ID. Errors are
        // dropped.
        try {
            if (firstSave && rs.getNumRecords() < index) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(index, data, 0, data.length);
            }
        } catch (RecordStoreNotFoundException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Writes only record 1; on a store with no records this leaves one record, which load still
     * treats as empty and replaces with defaults.
     */
    public void saveSettings() {
        saveRecords(false);
    }

    public void saveAll() {
        saveRecords(true);
    }

    /**
     * Opens the store, creating it if absent, and sets firstSave from the record count before
     * writing anything. Example on an empty store: record 1 is added because the count 0 is below
     * 1, becoming ID 1; record 2 is then added because the count 1 is below 2, becoming ID 2. With
     * two records present, both are overwritten in place. An error before closeRecordStore skips
     * the close.
     */
    public void saveRecords(boolean flushAll) {
        RecordStore rs = null;
        byte[] data = new byte[1];
        try {
            rs = RecordStore.openRecordStore("driftnpark", true);
            if (rs.getNumRecords() < 2) {
                firstSave = true;
            } else {
                firstSave = false;
            }
            // Byte 1 means sound on and 0 means muted; load maps any value other than 1 back to
            // muted.
            if (!muted) {
                data[0] = 1;
            } else {
                data[0] = 0;
            }
            writeRecord(rs, data, 1);
            if (flushAll) {
                writeRecord(rs, toBytes(), 2);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * With fewer than two records the store is closed before saveAll reopens it, and defaults are
     * written as both records. Otherwise record 1 sets muted and record 2 fills the other fields
     * through fromBytes. Errors are swallowed.
     */
    public void load() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("driftnpark", true);
            if (rs.getNumRecords() < 2) {
                rs.closeRecordStore();
                resetDefaults();
                saveAll();
            } else {
                byte[] settings = rs.getRecord(1);
                if (settings[0] == 1) {
                    muted = false;
                } else {
                    muted = true;
                }
                fromBytes(rs.getRecord(2));
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    public void markNewGame() {
        newGame = true;
    }

    /**
     * Sets up a fresh profile: no resume, one level open in each of the normal and hard counters,
     * sound on, normal mode, 5-entry per-level arrays of zeros and a ten-entry default
     * leaderboard. Fields it does not assign keep their current values.
     */
    public void resetDefaults() {
        markNewGame();
        resumable = false;
        levelIndex = 0;
        gameTime = 0;
        normalLevelsOpen = 1;
        hardLevelsOpen = 1;
        muted = false;
        levelStars = new byte[5];
        levelRatings = new byte[5];
        playerNames = new String[10];
        playerScores = new int[10];
        playerNames[0] = "Alex";
        playerNames[1] = "Blake";
        playerNames[2] = "Casey";
        playerNames[3] = "Drew";
        playerNames[4] = "Ellis";
        playerNames[5] = "Frankie";
        playerNames[6] = "Gray";
        playerNames[7] = "Harper";
        playerNames[8] = "Indy";
        playerNames[9] = "Jules";

        // Scores fill the board in two descending runs of 50 down to 10 in steps of 10, one for
        // entries 0–4 and one for entries 5–9.
        playerScores[0] = 50;
        playerScores[1] = 40;
        playerScores[2] = 30;
        playerScores[3] = 20;
        playerScores[4] = 10;

        playerScores[5] = 50;
        playerScores[6] = 40;
        playerScores[7] = 30;
        playerScores[8] = 20;
        playerScores[9] = 10;
        normalMode = true;
        initialized = true;
    }
}
