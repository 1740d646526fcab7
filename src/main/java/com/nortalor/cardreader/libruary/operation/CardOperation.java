/*
 * Base class for card operations. It holds the reader, card type, Android context, callback and
 * parameters shared by subclasses and the make-card flow. It parses numbers and
 * "zone|offset|length" access strings. readData and writeData split a byte range into calls sized
 * by the configured reader type. makeCard runs five steps in order: activate the card, fetch
 * make-card data, verify the password, write the data, and replace the key. Each result goes to
 * the callback, the run stops at the first failure, and the reader is disconnected at the end.
 */
package com.nortalor.cardreader.libruary.operation;

import android.content.Context;
import android.text.TextUtils;

import com.nortalor.cardreader.libruary.CardReaderConfig;
import com.nortalor.cardreader.libruary.util.CardService;
import com.nortalor.cardreader.libruary.util.DebugLog;
import com.nortalor.cardreader.libruary.entity.CardAccessConfig;
import com.nortalor.cardreader.libruary.entity.MakeCardParams;
import com.nortalor.cardreader.libruary.entity.MakeCardResult;
import com.nortalor.cardreader.libruary.entity.MakeCardStep;
import com.nortalor.cardreader.libruary.entity.ReadWriteParams;
import com.nortalor.cardreader.libruary.entity.StepInfo;
import com.nortalor.cardreader.libruary.enums.ICCardTypeEnum;
import com.nortalor.cardreader.libruary.impl.CardReaderApi;

public abstract class CardOperation {

  public ICCardTypeEnum cardType;
  /**
   * Passed to every CardService call, so it must be set through setContext before a run.
   */
  public Context context;
  public CardReaderApi cardReader;
  public final String logTag = this.getClass().getName();
  public ReadWriteParams readWriteParams;
  public MakeCardParams makeCardParams;
  public StepCallback callback;
  /**
   * Set in GET_MAKE_CARD_DATA and read by the three steps after it, so the step order matters.
   */
  private MakeCardResult makeCardResult;
  /**
   * Passed to every reader call. Within this class it stays false unless a subclass sets it.
   */
  public boolean sanyaGoldcard = false;
  public String cardName;

  public CardOperation(CardReaderApi cardReader){
    this.cardReader = cardReader;
  }

  /**
   * @return read number every time.
   */
  private int getReadChunkSize(){

    // The default is 32 bytes. WATCH reads 256 bytes only for C1608 and 32 for other card types.
    // MINGHUA reads 64.
    int size = 32;
    switch (CardReaderConfig.defaultReaderType){
      case WATCH:
        if (cardType == ICCardTypeEnum.C1608){
          size = 256;
        }
        break;
      case MINGHUA:
        size = 64;
        break;
      default:
        break;
    }
    return size;
  }

  private int getWriteChunkSize(){
    // Write chunks are 16 bytes on WATCH, 64 on MINGHUA and 32 otherwise, independent of the card
    // type.
    int size;
    switch (CardReaderConfig.defaultReaderType){
      case WATCH:
        size = 16;
        break;
      case MINGHUA:
        size = 64;
        break;
      default:
        size = 32;
        break;
    }
    return size;
  }

  /**
   * Returns 0 instead of throwing on text that is not a number, so callers cannot tell "0" from
   * bad input. For example, parseRadix("1A",16) is 26 and parseRadix("xyz",16) is 0.
   */
  public static int parseRadix(String value,int radix){
    int result = 0;
    try {
      result = Integer.valueOf(value, radix);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return result;
  }

  public static int parseDecimal(String value){
    return parseRadix(value,10);
  }

  /**
   * Decimal "zone|offset|length", for example "3|16|64" gives zone 3, offset 16, length 64. Empty
   * text or a count other than three parts leaves the config's fields unset.
   */
  public static CardAccessConfig parseAccessConfig(String accessConfig){
    CardAccessConfig config = new CardAccessConfig();
    if (!TextUtils.isEmpty(accessConfig)){
      String[] configParams = accessConfig.split("\\|");
      if (configParams != null && configParams.length == 3){
         config.setZone(parseDecimal(configParams[0]));
         config.setOffset(parseDecimal(configParams[1]));
         config.setLength(parseDecimal(configParams[2]));
      }
    }
    return config;
  }

  /**
   * get card password from the make card result and verify it on the card.
   * @return verify result.
   */
  private StepInfo parsePasswordResult(MakeCardResult makeCardResult){
    StepInfo stepInfo = new StepInfo();
    stepInfo.setSuccess(false);
    String result = makeCardResult.getData();
    String[] places;
    if (result != null && result.length() != 0) {
       places = result.split("@");
    } else {
      stepInfo.setMessage("制卡数据错误");
      return stepInfo;
    }

    if (places != null && places.length>1 ){
      String password = places[1];
      if(TextUtils.isEmpty(password)){
        stepInfo.setMessage("卡密码为空");
        return stepInfo;
      }
      return cardReader.executeCommandAsync(cardType,sanyaGoldcard,0,false,password);
    }else {
      stepInfo.setMessage("卡密码为空");
      return stepInfo;
    }
  }

  private StepInfo fetchMakeCardData(MakeCardParams makeCardParams){
    return CardService.makeCard(context, makeCardParams);
  }


  /**
   * Uses the same payload format as Card102Operation's writeByResult: plain hex, or a '|' plan of
   * count, zones, offsets, sizes and data. Here the zone and offset come from the result as ints.
   */
  private StepInfo writeMakeCardData(MakeCardResult makeCardResult){
    StepInfo info = new StepInfo();
    //check null
    String result = makeCardResult.getData();
    if (result == null||result.length() == 0) {
      info.setSuccess(false);
      info.setMessage("制卡数据错误");
      return info;
    }
    String toHexString;
    String[] results = result.split("@");
    toHexString = results[0];

    if (toHexString == null||toHexString.length() == 0) {
      info.setSuccess(false);
      info.setMessage("制卡数据错误");
    } else if (toHexString.indexOf("|")>-1) {
      String[] resultArr = toHexString.split("\\|");

      String[] snList = resultArr[1].split(",");
      String[] stList = resultArr[2].split(",");
      String[] sizeLst = resultArr[3].split(",");

      int sn = parseDecimal(resultArr[0]);

      if (sn>0 && snList != null && snList.length == sn
              && stList != null && stList.length == sn
              && sizeLst != null && sizeLst.length == sn) {
        for (int i = 0; i<sn; i++) {
          int st = parseRadix(snList[i],16);
          int start = parseRadix(stList[i],16);
          int stepLength = parseRadix(sizeLst[i],16);

          String tmp;
          tmp = resultArr[4];
          String data = tmp.substring(0, stepLength * 2);
          // Drops the consumed hex so the next entry starts at the right byte.
          resultArr[4] = resultArr[4].substring(stepLength * 2);

          System.out.println("zone: "+st+"  offset: "+start+"  legth:  "+stepLength+"  data  "+data);
           info = writeData(data, st, start, stepLength);
          if (!info.isSuccess()) {
            info.setMessage("制卡失败");
            break;
          }
        }
      } else {
        info.setSuccess(false);
        info.setMessage("制卡数据错误");
      }
    } else {
      info = writeData(results[0],makeCardResult.getZone(),makeCardResult.getOffset(),results[0].length()/2);
    }
    return info;
  }

  /**
   * Activates only when the reader's last step succeeded; otherwise that failing step is returned.
   */
  private StepInfo initCard() {
    StepInfo initInfo = cardReader.getLastStep();
    if (initInfo.isSuccess()) {
      initInfo = cardReader.activateCard(cardType);
    }
    return initInfo;
  }

  /**
   * Reads in chunks and concatenates the hex. For example, length 100 with a chunk size of 32
   * reads 32, 32, 32 and 4 bytes at offsets +0, +32, +64 and +96. On failure it stops. The
   * returned StepInfo is the failing one, but its card data is replaced with what was read before.
   */
  public StepInfo readData(int startRead,int offset,int length) {
    StepInfo stepInfo = new StepInfo();
    int readCount = getReadChunkSize();
    String cardData = "";
    while (length > 0) {
      if (length < readCount) {
        readCount = length;
      }
      stepInfo = cardReader.startReadingWithTimeout(cardType,sanyaGoldcard,startRead,offset,readCount);
      if (stepInfo.isSuccess()) {
        length = length - readCount;
        offset = offset + readCount;
        cardData = cardData + stepInfo.getCardData();
      } else {
        break;
      }
    }
    stepInfo.setCardData(cardData);
    return stepInfo;
  }

  /**
   * The data is hex with two characters per byte, and the length counts bytes. For example, 40
   * bytes with a chunk size of 16 are written as 16, 16 and 8. The StepInfo of the last chunk
   * attempted is returned.
   */
  public StepInfo writeData(String data,int startWrite,int offset,int length) {
    StepInfo stepInfo = new StepInfo();
    int writeCount = getWriteChunkSize();
    while (length > 0) {
      if (length < writeCount) {
        writeCount = length;
      }
      String stepData = data.substring(0, writeCount * 2);
      stepInfo = cardReader.startReadingWithKey(cardType,sanyaGoldcard,startWrite,offset,writeCount,stepData);
      DebugLog.log(logTag,"writeDataInfo--"+"zone " +startWrite+"  start  "+offset+"  stepLength  "+writeCount+"   data  "+stepData);
      if (stepInfo.isSuccess()) {
        length = length - writeCount;
        offset = offset + writeCount;
        // Removes the chunk just written, so the next substring starts at the following byte.
        data = data.substring(writeCount * 2);
      } else {
        break;
      }
    }
    return stepInfo;
  }


  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * read card data
   */
  public abstract void startRead(StepCallback callback, ReadWriteParams readWriteParams);

  public void setCardType(ICCardTypeEnum cardType) {
    this.cardType = cardType;
  }

  /**
   * write card
   */
  public abstract void startWrite(StepCallback callback,ReadWriteParams readWriteParams);

  /**
   *  make card data.
   * @param callback step callback
   * @param makeCardParams make card params
   */
  public void makeCard(StepCallback callback, MakeCardParams makeCardParams){
    this.callback = callback;
    this.makeCardParams = makeCardParams;
    MakeCardStep[] steps = {
            MakeCardStep.INIT,
            MakeCardStep.GET_MAKE_CARD_DATA,
            MakeCardStep.CHECK_PASSWORD,
            MakeCardStep.WRITE_CARD,
            MakeCardStep.MODIFY_PASSWORD
    };
    runMakeCardSteps(steps);
  }

  private void runMakeCardSteps(MakeCardStep[] steps){
    try {
      for (MakeCardStep e:steps){
        StepInfo info = null;
        switch (e){
          case INIT:
            info = initCard();
            break;
          case CHECK_PASSWORD:
            info = cardReader.startReading(cardType,sanyaGoldcard,0,0);
            if (info.isSuccess()){
              info = cardReader.getLastStep();
              if (info.isSuccess()){
                info = parsePasswordResult(makeCardResult);
              }
            }
            break;
          case GET_MAKE_CARD_DATA:
            info = fetchMakeCardData(makeCardParams);
            makeCardResult = (MakeCardResult) info.getInfo();
            // A result without a MakeCardResult is turned into a failure, so the later steps are
            // not reached.
            if (makeCardResult == null){
              info.setSuccess(false);
              info.setMessage("获取制卡数据为空");
            }
            break;
          case WRITE_CARD:
            // The data is written only when the reader's last step succeeded.
            info = cardReader.getLastStep();
            if (info.isSuccess()){
              info = writeMakeCardData(makeCardResult);
            }
            break;
          case MODIFY_PASSWORD:
            info = modifyPassword(makeCardResult);
            break;
        }
          info.setStep(e.toString());
          callback.onStepResult(info);
          if (!info.isSuccess())return;
      }
    } finally {
      cardReader.disconnect();
    }
  }

  /**
   * modify card password, if has.
   * @param result card mess
   * @return modify result.
   */
  private StepInfo modifyPassword(MakeCardResult result){

    StepInfo stepInfo = new StepInfo();
    stepInfo.setSuccess(false);
    String resultData = result.getData();
    String[] places;
    if (resultData != null && resultData.length() != 0 ) {
      places = resultData.split("@");
    } else {
      stepInfo.setMessage("服务器未返回密码");
      return stepInfo;
    }

    if (places != null && places.length > 2) {
      String lastKey = places[1];
      String fcKey = places[2];
      if(fcKey != null && !fcKey.equals(lastKey)){
        stepInfo = cardReader.getLastStep();
        if (stepInfo.isSuccess()){
          stepInfo = cardReader.executeCommand(cardType,sanyaGoldcard,0,false,fcKey);
        }
      } else {
        // the card already has the new key
        stepInfo.setSuccess(true);
      }
    } else {
      stepInfo.setMessage("服务器未返回修改密码");
    }
    return stepInfo;
  }

  /**
   * Called once for each step executed, including the step that fails and ends the run.
   */
  public interface StepCallback{
    void onStepResult(StepInfo stepInfo);
  }

  public void setCardName(String cardName) {
    this.cardName = cardName;
  }
}
