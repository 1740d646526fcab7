/*
 * Runs read and write flows for 4442 memory cards as ordered step lists. Each step yields a
 * StepInfo that is reported through the callback, the flow stops at the first failure, and the
 * reader is disconnected at the end. Reading activates the card, reads its data and has
 * CardService parse it. Writing reads the same way and then gets write data from CardService. It
 * then verifies the card password from that data, writes the hex part and may change the password.
 * cardData and writeResult carry values between steps, so the step order matters.
 */
package com.nortalor.cardreader.libruary.operation;

import android.text.TextUtils;

import com.nortalor.cardreader.libruary.util.CardService;
import com.nortalor.cardreader.libruary.entity.ReadWriteParams;
import com.nortalor.cardreader.libruary.entity.StepInfo;
import com.nortalor.cardreader.libruary.entity.WriteCardMessResult;
import com.nortalor.cardreader.libruary.enums.Card4442Step;
import com.nortalor.cardreader.libruary.enums.ICCardTypeEnum;
import com.nortalor.cardreader.libruary.impl.CardReaderApi;

public class Card4442Operation extends CardOperation {
    /**
     * Filled by ReadCard and consumed by GetReadCardInfo or GetWriteCard, so those must come after
     * ReadCard.
     */
    private String cardData;
    /**
     * Filled by GetWriteCard and dereferenced by CheckPassword and WriteCard, which must therefore
     * follow it.
     */
    private WriteCardMessResult writeResult;
    private boolean writing;

    public Card4442Operation(CardReaderApi cardReaderApi) {
        super(cardReaderApi);
        setCardType(ICCardTypeEnum.C4442);
    }

    // Write data is laid out as "hexData@currentPassword@newPassword".
    private StepInfo verifyPassword(WriteCardMessResult writeMess) {
        StepInfo verifyInfo = new StepInfo();
        verifyInfo.setSuccess(false);
        String data = writeMess.getData();
        if (data == null || data.length() == 0) {
            verifyInfo.setMessage("写卡数据错误");
            return verifyInfo;
        }
        // For example "A1B2@111111@222222" gives the current password "111111"; a value with no
        // '@' gives one part and is reported as an empty password.
        String[] passwords = data.split("@");
        if (passwords == null || passwords.length <= 1) {
            verifyInfo.setMessage("卡密码为空");
            return verifyInfo;
        }
        String password = passwords[1];
        if (TextUtils.isEmpty(password)) {
            verifyInfo.setMessage("卡密码为空");
            return verifyInfo;
        }
        return this.cardReader.executeCommandAsync(this.cardType, this.sanyaGoldcard, 0, false, password);
    }

    /**
     * Tags each result with its step name and reports it; a failure returns early, and the finally
     * block disconnects the reader on success, failure or exception.
     */
    private void runSteps(Card4442Step[] steps) {
        try {
            for (Card4442Step step : steps) {
                StepInfo stepInfo = null;
                switch (step) {
                    case WriteCard:
                        // Once writeResult reports the card as written, the write ends as done.
                        if (!this.writeResult.isWrited()) {
                            stepInfo = writeCardData(this.writeResult);
                            // After a successful write the password change runs, but the reported
                            // result stays the write's own.
                            if (stepInfo.isSuccess()) {
                                changePassword(this.writeResult);
                                break;
                            }
                        } else {
                            stepInfo = new StepInfo();
                            stepInfo.setSuccess(true);
                            stepInfo.setMessage("已写卡");
                        }
                        break;
                    case CheckPassword:
                        // When the card is already written, continue skips tagging and reporting,
                        // so no result is sent for this step.
                        if (!this.writeResult.isWrited()) {
                            // Verification proceeds only if the reader's last step succeeded and
                            // startReading with these arguments succeeds.
                            stepInfo = this.cardReader.getLastStep();
                            if (stepInfo.isSuccess()) {
                                stepInfo = this.cardReader.startReading(this.cardType, this.sanyaGoldcard, 2, 0);
                                if (stepInfo.isSuccess()) {
                                    stepInfo = verifyPassword(this.writeResult);
                                    break;
                                }
                            }
                        } else {
                            continue;
                        }
                        break;
                    case GetWriteCard:
                        stepInfo = CardService.writeCard(this.context, this.cardData, this.cardReader.getDevice().getName(), this.readWriteParams);
                        // The step's info payload becomes the write data used by CheckPassword and
                        // WriteCard.
                        this.writeResult = (WriteCardMessResult) stepInfo.getInfo();
                        break;
                    case GetReadCardInfo:
                        stepInfo = CardService.parseCardData(this.context, this.cardData, this.cardReader.getDevice().getName(), this.readWriteParams);
                        break;
                    case ReadCard:
                        stepInfo = readData(0, 0, 256);
                        // Kept for the parsing or write-data step that follows.
                        this.cardData = stepInfo.getCardData();
                        break;
                    case INIT:
                        stepInfo = initCard();
                        break;
                    case SYN:
                        stepInfo = CardService.initCardType(this.cardType, null);
                        break;
                    default:
                        break;
                }
                stepInfo.setStep(step.toString());
                this.callback.onStepResult(stepInfo);
                if (!stepInfo.isSuccess()) {
                    return;
                }
            }
        } finally {
            this.cardReader.disconnect();
        }
    }

    /**
     * Runs only with three parts, a new password differing from the current one and a successful
     * last step. "x@111111@222222" sends "222222", while "x@111111@111111" sends nothing. The
     * command's result is not checked and false is returned in every case.
     */
    private boolean changePassword(WriteCardMessResult writeMess) {
        String data = writeMess.getData();
        if (data != null && data.length() != 0) {
            String[] passwords = data.split("@");
            if (passwords != null && passwords.length > 2) {
                String oldPassword = passwords[1];
                String newPassword = passwords[2];
                if (newPassword != null && !newPassword.equals(oldPassword) && this.cardReader.getLastStep().isSuccess()) {
                    this.cardReader.executeCommand(this.cardType, this.sanyaGoldcard, 0, false, newPassword);
                }
            }
        }
        return false;
    }

    private StepInfo writeCardData(WriteCardMessResult writeMess) {
        StepInfo writeResult = new StepInfo();
        String data = writeMess.getData();
        if (data == null || data.length() == 0) {
            writeResult.setSuccess(false);
            writeResult.setMessage("写卡数据错误");
            return writeResult;
        }
        // The text before the first '@' is the hex data; its byte count is half its length, so
        // "A1B2C3" writes 3 bytes.
        String hexData = data.split("@")[0];
        // Zone and offset are parsed as decimal; a non-numeric value throws, and runSteps still
        // disconnects through its finally block.
        return writeData(hexData, Integer.parseInt(writeMess.getZone()), Integer.parseInt(writeMess.getOffset()), hexData.length() / 2);
    }

    /**
     * Activates only after a successful previous reader step; otherwise returns that failed step
     * so runSteps stops there.
     */
    private StepInfo initCard() {
        StepInfo reset = this.cardReader.getLastStep();
        if (reset.isSuccess()) {
            return this.cardReader.activateCard(this.cardType);
        }
        return reset;
    }

    /**
     * Runs the whole read flow on the calling thread before returning.
     */
    @Override
    public void startRead(CardOperation.StepCallback callback, ReadWriteParams params) {
        this.callback = callback;
        this.readWriteParams = params;
        runSteps(new Card4442Step[]{Card4442Step.INIT, Card4442Step.ReadCard, Card4442Step.GetReadCardInfo});
    }

    /**
     * Marks the operation as writing, then runs the write flow synchronously on the calling
     * thread.
     */
    @Override
    public void startWrite(CardOperation.StepCallback callback, ReadWriteParams params) {
        this.callback = callback;
        this.readWriteParams = params;
        this.writing = true;
        runSteps(new Card4442Step[]{Card4442Step.INIT, Card4442Step.ReadCard, Card4442Step.GetWriteCard, Card4442Step.CheckPassword, Card4442Step.WriteCard});
    }
}
