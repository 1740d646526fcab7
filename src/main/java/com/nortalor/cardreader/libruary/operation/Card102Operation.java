/*
 * Drives C102 card read and write sessions as fixed sequences of steps. Each step's StepInfo goes
 * to the callback, and the run stops at the first failure. INIT activates the card, loads its
 * configuration through CardService and derives the card password from the password area. Later
 * steps use the fields it fills: cardConfig and password. ReadCard fills cardData, which
 * GetReadCardInfo or GetWriteCard send to the service. In a write, the reply kept in writeResult
 * is written to the card, after which the card key may be replaced. The reader is disconnected
 * when the run ends, whether it returns early or throws.
 */
package com.nortalor.cardreader.libruary.operation;

import com.nortalor.cardreader.libruary.util.CardService;
import com.nortalor.cardreader.libruary.entity.CardAccessConfig;
import com.nortalor.cardreader.libruary.entity.CardConfigBean;
import com.nortalor.cardreader.libruary.entity.ReadWriteParams;
import com.nortalor.cardreader.libruary.entity.StepInfo;
import com.nortalor.cardreader.libruary.entity.WriteCardMessResult;
import com.nortalor.cardreader.libruary.enums.Card102Step;
import com.nortalor.cardreader.libruary.enums.ICCardTypeEnum;
import com.nortalor.cardreader.libruary.impl.CardReaderApi;

public class Card102Operation extends CardOperation {
  /**
   * Filled by INIT and dereferenced by ReadCard, so INIT must run first.
   */
  private CardConfigBean cardConfig;
  /**
   * Derived in INIT from the password-area data and submitted to the card in CheckPassword.
   */
  private String password;
  /**
   * Set by GetWriteCard and consumed by WriteCard, so those two steps must run in that order.
   */
  private WriteCardMessResult writeResult;
  private String cardData;
  private boolean writeMode;

  public Card102Operation(CardReaderApi cardReader){
    super(cardReader);
    setCardType(ICCardTypeEnum.C102);
  }

  /**
   * Each stage runs only when the previous StepInfo succeeded; otherwise that failing StepInfo is
   * returned unchanged. The chain starts from the reader's last step, so a failed connection stops
   * it before activation.
   */
  private StepInfo loadCardConfig(){
    StepInfo stepInfo = cardReader.getLastStep();
    if (stepInfo.isSuccess()){
      //通过指令激活卡片
      stepInfo = cardReader.activateCard(cardType);
    }else {
      return stepInfo;
    }

    //获取卡配置项
    if (stepInfo.isSuccess()){
      stepInfo = CardService.getCardConfig(context,cardName);
    }else {
      return stepInfo;
    }

    // 根据卡配置项，读取密码区数据
    if (stepInfo.isSuccess()){
      cardConfig = (CardConfigBean) stepInfo.getInfo();
      CardAccessConfig passwordAccessConfig = parseAccessConfig(cardConfig.getPwdAreaData());
      // The flag is set before the password-area read because every reader call receives it. It is
      // true only when the card name equals this literal.
      sanyaGoldcard = "GoldcardCardSanYa".equals(cardName.toString());
      stepInfo = readCardArea(passwordAccessConfig);
    }else {
      return stepInfo;
    }

    // 根据密码区数据，获取卡密码
    if (stepInfo.isSuccess()){
      // The password result is returned whether it succeeded or not, and runSteps checks it.
      stepInfo = CardService.getCardPassword(context,stepInfo.getCardData(),readWriteParams);
      password = stepInfo.getPassword();
    }

    return stepInfo;
  }

  /**
   * Reads the whole area in one reader call, unlike readByAccessConfig, which goes through the
   * chunked readData.
   */
  private StepInfo readCardArea(CardAccessConfig accessConfig){
    return cardReader.startReadingWithTimeout(cardType,sanyaGoldcard,accessConfig.getZone(),accessConfig.getOffset(),accessConfig.getLength());
  }

  /**
   * 读卡
   */
  private StepInfo readByAccessConfig(CardAccessConfig readAreaConfig){
    return readData(readAreaConfig.getZone(),readAreaConfig.getOffset(),readAreaConfig.getLength());
  }

  /**
   * 服务器返回的新密码与原密码不同时修改卡密码
   * @return 始终为 false
   */
  private boolean updatePasswordIfChanged(WriteCardMessResult result) {
    // The data is split on '@': index 0 is the write payload, index 1 the key the card holds, and
    // index 2 the new key. For example, "AA@K1@K2" sends K2 because it differs from K1. With fewer
    // than three parts nothing is sent.
    String key = result.getData();
    String[] keys = null;
    String startKey;
    String endKey;
    if (key != null && !key.isEmpty()) {
      keys = key.split("@");
    } else {
      //服务器未返回密钥时不做处理
      return false;
    }
    if (keys != null && keys.length > 2) {
      startKey = keys[1];
      endKey = keys[2];
      if (endKey != null && !endKey.equals(startKey) && cardReader.getLastStep().isSuccess()) {
        // The command's result is discarded, and WriteCard ignores this method's return value, so
        // a failed key change does not fail the step.
        cardReader.executeCommand(cardType,sanyaGoldcard,0,false,endKey);
      }
    }
    return false;
  }

  /**
   * The part before the first '@' is either plain hex written at the result's zone and offset, or
   * a '|' plan "count|zones|offsets|sizes|data" with comma-separated hex lists. For example,
   * "2|1,2|0,10|4,2|AABBCCDDEEFF" writes AABBCCDD to zone 1 offset 0 (4 bytes) and then EEFF to
   * zone 2 offset 16 (2 bytes).
   */
  private StepInfo writeByResult(WriteCardMessResult result) {
    StepInfo stepInfo = new StepInfo();
    //check null
    String resultData = result.getData();
    if (resultData == null||resultData.length() == 0) {
      stepInfo.setSuccess(false);
      stepInfo.setMessage("写卡数据错误");
      return stepInfo;
    }
    String toHexString;
    String[] results = resultData.split("@");
    toHexString = results[0];

    if (toHexString == null||toHexString.length() == 0) {
      stepInfo.setSuccess(false);
      stepInfo.setMessage("写卡数据错误");
    } else if (toHexString.indexOf("|")>-1) {
      String[] resultArr = toHexString.split("\\|");

      String[] snList = resultArr[1].split(",");
      String[] stList = resultArr[2].split(",");
      String[] sizeLst = resultArr[3].split(",");

      int sn = parseDecimal(resultArr[0]);

      // The count must be positive and equal each list's length. A non-numeric count parses to 0
      // and lands in the error branch.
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
          // Drops the hex just taken, so the next entry reads the bytes that follow.
          resultArr[4] = resultArr[4].substring(stepLength * 2);

          System.out.println("zone: "+st+"  offset: "+start+"  legth:  "+stepLength+"  data  "+data);
            stepInfo = writeData(data, st, start, stepLength);
          // The first failed write stops the loop. The StepInfo returned is always that of the
          // last write attempted.
          if (!stepInfo.isSuccess()) {
            stepInfo.setMessage("写卡失败");
            break;
          }
        }
      } else {
        stepInfo.setSuccess(false);
        stepInfo.setMessage("写卡数据错误");
      }
    } else {
      // The length in bytes is half the hex length, for example 8 hex characters make 4 bytes.
      stepInfo = writeData(results[0], Integer.parseInt(result.getZone()),Integer.parseInt(result.getOffset()),results[0].length()/2);
    }
    return stepInfo;
  }

  private StepInfo checkPassword() {
    return cardReader.startReading(cardType,sanyaGoldcard,0,0);
  }


  /**
   * Uses the same reader call that CardOperation's parsePasswordResult uses to verify a make-card
   * password.
   */
  private StepInfo verifyPassword(String psw) {
    return cardReader.executeCommandAsync(cardType,sanyaGoldcard,0,false,psw);
  }

  /**
   * Each StepInfo is tagged with its step name and passed to the callback before the success
   * check, so the callback also receives the step that failed.
   */
  public void runSteps(Card102Step[] steps){
    try {
      for (Card102Step step:steps){
        StepInfo info = null;
        switch (step){
          case INIT:
            info = loadCardConfig();
            break;
          case CheckPassword:
            info = checkPassword();
            if (info.isSuccess()){
              // The reader's last recorded step must also have succeeded before the password is
              // sent.
              info = cardReader.getLastStep();
              if (info.isSuccess()){
                 info = verifyPassword(password);
              }
            }
            break;
          case ReadCard:
            // The read-area string has the form "zone|offset|length", parsed by parseAccessConfig.
            info = readByAccessConfig(parseAccessConfig(cardConfig.getReadAreaData()));
            cardData = info.getCardData();
            break;
          case GetReadCardInfo:
            info = CardService.parseCardData(context, cardData,cardReader.getDevice().getName(),readWriteParams);
            break;
          case GetWriteCard:
            info = CardService.writeCard(context,cardData,cardReader.getDevice().getName(),readWriteParams);
            // The service's result object is cast to WriteCardMessResult here, and WriteCard reads
            // its fields.
            writeResult = (WriteCardMessResult) info.getInfo();
            break;
          case WriteCard:
            // The server says the card already holds this order: the write ends as done.
            if (writeResult.isWrited()) {
              info = new StepInfo();
              info.setSuccess(true);
              info.setMessage("已写卡");
              break;
            }
            // When the reader's last step failed, that StepInfo is reported and nothing is
            // written.
            info = cardReader.getLastStep();
            if (info.isSuccess()){
              info = writeByResult(writeResult);
              if (info.isSuccess()){
                // A new key is sent only after the data write succeeded.
                updatePasswordIfChanged(writeResult);
              }
            }
            break;
          case SYN:
            // SYN appears in neither sequence built in this class.
            info = CardService.initCardType(cardType,null);
            break;
        }
        info.setStep(step.toString());
        callback.onStepResult(info);
        if (!info.isSuccess())return;
      }
    } finally {
      cardReader.disconnect();
    }
  }


  /**
   * The read sequence ends by having the service parse the raw card data. Nothing is written.
   */
  @Override public void startRead(StepCallback callback,ReadWriteParams readWriteParams) {

    this.callback = callback;
    this.readWriteParams = readWriteParams;

    Card102Step[] steps = {
            Card102Step.INIT,
            Card102Step.CheckPassword,
            Card102Step.ReadCard,
            Card102Step.GetReadCardInfo,
    };

    runSteps(steps);
  }

  /**
   * The write sequence reads the card first, so the service receives the current data before it
   * returns what to write.
   */
  @Override public void startWrite(StepCallback callback, ReadWriteParams readWriteParams) {
    this.callback = callback;
    this.readWriteParams = readWriteParams;
    writeMode = true;

    Card102Step[] steps = {
            Card102Step.INIT,
            Card102Step.CheckPassword,
            Card102Step.ReadCard,
            Card102Step.GetWriteCard,
            Card102Step.WriteCard,
    };

    runSteps(steps);
  }



}
