/*
 * Builds the fixed-layout byte arrays used as request payloads, one static builder per request,
 * each allocating a fresh array and writing integers and strings at fixed offsets through cm
 * helpers. Alive and bind payloads share a 24-byte lead-in written by setHomeVersion and
 * setWallPadVersion from Const values. Several builders read shared state, namely
 * Const.menuactive, Const.pageListCount and the current clock, so the same call can produce
 * different bytes as that state or the date changes. Device requests start from the 32-byte
 * template of initDevicept and then set type, number, command and argument bytes directly.
 */
package com.garvelin.android.homenet.socket;

import com.solteto.android.common.util.cm;
import com.crashlytics.android.Crashlytics;
import com.garvelin.android.homenet.Const;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * Has no fields and only static methods, so nothing here carries state between calls apart from
 * what Const and Crashlytics hold.
 */
public class protocol {

    //----------------------------------------------------------------------------------------------------------
    // Common Function
    //----------------------------------------------------------------------------------------------------------
    private static void setHomeVersion(byte[] data, int offset)
    {
        // With a null array, or one of offset+3 bytes or fewer, the write is skipped and those
        // bytes keep the zero Java gives new arrays.
        if(data != null && data.length > (offset + 3))
        {
            cm.int2byte(data, Const.HOME_VERSION, offset);
        }
    }

    /**
     * Fills the slots at offset, offset+4, offset+8 and offset+12 from the first four entries of
     * Const.WALL_PAD_VERSION. A null array or a missing entry writes 0 in that slot, so a
     * two-entry version leaves zeros in the last two slots.
     */
    private static void setWallPadVersion(byte[] data, int offset)
    {
        // The array must be longer than offset+15; makeAlive and makeBind pass offset 8, which
        // needs more than 23 bytes, and both arrays meet that.
        if(data != null && data.length > (offset + 15))
        {
            cm.int2byte(data, (Const.WALL_PAD_VERSION != null && Const.WALL_PAD_VERSION.length > 0) ? Const.WALL_PAD_VERSION[0] : 0, offset);
            cm.int2byte(data, (Const.WALL_PAD_VERSION != null && Const.WALL_PAD_VERSION.length > 1) ? Const.WALL_PAD_VERSION[1] : 0, offset + 4);
            cm.int2byte(data, (Const.WALL_PAD_VERSION != null && Const.WALL_PAD_VERSION.length > 2) ? Const.WALL_PAD_VERSION[2] : 0, offset + 8);
            cm.int2byte(data, (Const.WALL_PAD_VERSION != null && Const.WALL_PAD_VERSION.length > 3) ? Const.WALL_PAD_VERSION[3] : 0, offset + 12);
        }
    }

    //----------------------------------------------------------------------------------------------------------
    // Alive Control
    //----------------------------------------------------------------------------------------------------------
    public static byte[] makeAlive()
    {
        // Home version goes at 0, a zero at 4, and the four wall-pad slots at 8 through 20, so 24
        // bytes hold the last slot exactly.
        byte[] alive = new byte[24];
        setHomeVersion(alive, 0);
        // The new array is already zero, so this write only spells out the field at offset 4.
        cm.int2byte(alive, 0, 4);
        setWallPadVersion(alive, 8);
        return alive;
    }

    //----------------------------------------------------------------------------------------------------------
    // Auth Control
    //----------------------------------------------------------------------------------------------------------

    public static String bytesToHexString(byte[] bytes) {
        // Each byte becomes two lowercase hex digits and a space after two leading newlines. The
        // newline and extra-space checks use the index of the byte just written and skip index 0,
        // so bytes 0 to 4 form the first group of five before the extra space, later groups hold
        // four, and the first line ends after index 32, which is 33 bytes.
        StringBuilder sb = new StringBuilder();
        sb.append("\n");

        int i = 0;
        sb.append("\n");
        for(byte b : bytes )
        {
            // Masking gives 0 to 255, so a byte of -1 prints as ff.
            sb.append(String.format("%02x ", b&0xff));
            if( i > 0 ){
                if(i%32 == 0) {
                    sb.append("\n");
                }else {
                    if(i%4 == 0) sb.append(" ");
                }
            }
            i += 1;
        }

        return sb.toString();
    }

    public static String getMyPublicIpAddress() {
        String result = null;
        try {
            // The address comes from the system property homenet.checkip when it is set, and from
            // a default public lookup service otherwise.
            URL myIP = new URL(System.getProperty("homenet.checkip", "http://checkip.amazonaws.com"));
            BufferedReader in = new BufferedReader(new InputStreamReader(myIP.openStream()));
            // Only the first line of the response is used. An IOException is printed and null is
            // returned, so callers must accept a null address.
            result = in.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Looks up the public address first, which blocks on the network, then records the id, device
     * identifier and address with Crashlytics before building the 380-byte payload.
     */
    public static byte[] makeBind(String id, String pw, String androidId, String conn)
    {
        // A failed lookup leaves ip null, and string concatenation then writes the text null into
        // the log line and the user email below.
        String ip = getMyPublicIpAddress();

        Crashlytics.log("protocoal.makeBind() id:"+id+", pn:"+androidId+", ip:"+ip);

        // The id becomes the Crashlytics user identifier, and the email slot carries androidId
        // with the address in parentheses, so a failed lookup gives abc(null) for androidId abc.
        Crashlytics.setUserIdentifier(id);
        Crashlytics.setUserEmail(androidId+"("+ip+")");

        // After the same 24-byte lead-in as makeAlive: id and pw passed through cm.makeMD5 in
        // 40-byte fields at 24 and 64, a fixed 1 at 104, conn in 256 bytes at 108, and androidId
        // in 16 bytes at 364. Since 364+16 is 380, the last field ends exactly at the array's end.
        byte[] bind = new byte[380];
        setHomeVersion(bind, 0);
        cm.int2byte(bind, 0, 4);
        setWallPadVersion(bind, 8);

        cm.string2byte(bind, cm.makeMD5(id), 24, 40);
        cm.string2byte(bind, cm.makeMD5(pw), 64, 40);
        cm.int2byte(bind, 1, 104);
        cm.string2byte(bind, conn, 108, 256);
        cm.string2byte(bind, androidId, 364, 16);
        return bind;
    }

    //----------------------------------------------------------------------------------------------------------
    // Request Member
    //----------------------------------------------------------------------------------------------------------
    public static byte[] makeSmartInitInfo()
    {
        byte[] smartinit = new byte[4];   // length : 4
        cm.int2byte(smartinit, 0, 0);    // 0
        return smartinit;
    }

    public static byte[] makeSmartInfoClear(String phone)
    {
        byte[] smartclear = new byte[16]; // length : string(16) = 16
        cm.string2byte(smartclear, phone, 0, 16);    // string(16) - phone number
        return smartclear;
    }

    public static byte[] makePushInfo()
    {
        // Produces the same bytes as makeSmartInitInfo, makePollList and makeRemotePriceInfo.
        byte[] push = new byte[4];
        cm.int2byte(push, 0, 0);
        return push;
    }

    // Request CCTV
    public static byte[] makeCCTVList()
    {
        byte[] cctvlist = new byte[16];    // length : int(4) + string(12) = 16
        cm.int2byte(cctvlist, 0, 0);
        cm.string2byte(cctvlist, "cctv", 4, 12);    // cctv string(12)
        return cctvlist;
    }

    // Request Car List
    public static byte[] makeCarList()
    {
        // Const.menuactive[2][4] picks the layout: 1 gives a 4-byte zero body and 2 gives the
        // 28-byte USER_TYPE_PARKPOS body. Any other value leaves the result null, so callers must
        // handle a null return.
        byte[] carlistreq = null;
        if(Const.menuactive[2][4] == 1)
        {
            carlistreq = new byte[4]; // length : 4
            cm.int2byte(carlistreq, 0, 0);   // 0
        }

        // This is a separate if rather than an else, but the two tested values exclude each other,
        // so at most one branch runs.
        if(Const.menuactive[2][4]  == 2)
        {
            carlistreq = new byte[28]; // length : header(4) + id(20) + num(4)
            cm.int2byte(carlistreq, Const.USER_TYPE_PARKPOS, 0);      // 0x11100000
            cm.string2byte(carlistreq, "", 4, 20);     // empty string
            cm.int2byte(carlistreq, 0, 24);     // 0
        }

        return carlistreq;
    }

    // Request Car Search
    public static byte[] makeCarInfo(String cn)
    {
        // Unlike makeCarList, every value other than 1 takes the 28-byte layout, so a normal
        // return is never null.
        byte[] carinforeq = null;
        // Mode 1 sends only the EUC-KR bytes of cn, cut or zero-padded to 8 by Arrays.copyOf: a
        // 10-byte encoding loses its last two bytes, and a 5-byte one gains three zero bytes. A
        // null cn throws here.
        if(Const.menuactive[2][4] == 1)
        {
            // length : string(8), the car number as the list carries it (EUC-KR)
            carinforeq = Arrays.copyOf(cn.getBytes(Charset.forName("EUC-KR")), 8);
        }
        else
        {
            // Here cn goes through cm.string2byte into the 20-byte field at 4 instead of being
            // copied as raw EUC-KR bytes.
            carinforeq = new byte[28]; // length : header(4) + id(20) + num(4)
            cm.int2byte(carinforeq, Const.USER_TYPE_PARKPOS, 0);      // 0x11100000
            cm.string2byte(carinforeq, cn, 4, 20);      // car_num string
            cm.int2byte(carinforeq, 0, 24);    //0
        }

        return carinforeq;
    }

    // Request Visitor History
    public static byte[] makeVisitInfo(int idx)
    {
        // The second field is Const.pageListCount as it stands at call time, so changing that
        // shared value changes every later request built here.
        byte[] visitinforeq = new byte[8]; // length : int(4) + int(4)
        cm.int2byte(visitinforeq, idx, 0);
        cm.int2byte(visitinforeq, Const.pageListCount, 4);
        return visitinforeq;
    }

    public static byte[] makeNoticeInfo()
    {
        byte[] noticeinforeq = new byte[44]; // length : int(4) + data(40)
        cm.int2byte(noticeinforeq, 20, 0); // line number = 20
        cm.string2byte(noticeinforeq, "", 4, 40);  //blank
        return noticeinforeq;
    }

    public static byte[] makePollList()
    {
        byte[] polllistreq = new byte[4]; // length : 4
        cm.int2byte(polllistreq, 0, 0); // 0
        return polllistreq;
    }

    //----------------------------------------------------------------------------------------------------------
    // Poll Control
    //----------------------------------------------------------------------------------------------------------
    public static byte[] makePollView(int idx)
    {
        // makePollView and makeRepairMsg produce identical bytes for the same idx: idx at 8 and
        // zeros at 0, 4 and 12.
        byte[] pollviewreq = new byte[16]; // length : int * 4
        cm.int2byte(pollviewreq, 0, 0);   // 0
        cm.int2byte(pollviewreq, 0, 4);   // 0
        cm.int2byte(pollviewreq, idx, 8);    // idx
        cm.int2byte(pollviewreq, 0, 12);  // 0
        return pollviewreq;
    }

    public static byte[] makePollVote(int idx, boolean y)
    {
        byte[] pollvotereq = new byte[16]; // length : int * 4
        cm.int2byte(pollvotereq, 0, 0);    // 0
        cm.int2byte(pollvotereq, 0, 4); // 0
        cm.int2byte(pollvotereq, idx, 8);  // page index
        cm.int2byte(pollvotereq, y ? 0 : 1, 12);   //  yes=0, no=1
        return pollvotereq;
    }

    public static byte[] makeRepairMsg(int idx)
    {
        byte[] repairmsgreq = new byte[16]; // length : int * 4
        cm.int2byte(repairmsgreq, 0, 0); // 0
        cm.int2byte(repairmsgreq, 0, 4); // 0
        cm.int2byte(repairmsgreq, idx, 8);  // idx
        cm.int2byte(repairmsgreq, 0, 12);   // 0
        return repairmsgreq;
    }

    //----------------------------------------------------------------------------------------------------------
    // 01.관리비내역화면::관리비 내역 보기
    public static byte[] makeFeeInfo()
    {
        // The array is already all zero, so the two writes only name the fields at 0 and 4.
        byte[] feereq = new byte[8];
        cm.int2byte(feereq, 0, 0);
        cm.int2byte(feereq, 0, 4);
        return feereq;
    }

    // 02.수리내역화면::수리 접수현황 보기
    public static byte[] makeRepairInfo()
    {
        byte[] repairinforeq = new byte[12];
        cm.int2byte(repairinforeq, 0, 0);
        cm.int2byte(repairinforeq, 0, 4);
        cm.int2byte(repairinforeq, 0, 8);
        return repairinforeq;
    }

    // 03.배달내역화면::배달 접수현황 보기
    public static byte[] makeDeliInfo()
    {
        byte[] deliinforeq = new byte[8];
        // Both values are fixed here rather than read from Const, unlike makeVisitInfo's count.
        cm.int2byte(deliinforeq, 1, 0);
        cm.int2byte(deliinforeq, 40, 4);   // line = 40
        return deliinforeq;
    }

    // 04. 원격 검침 메뉴 조회(기간)
    public static byte[] makeRemote1Info() {
        // Sends three months as yyyyMM text joined by commas, oldest first, in a 32-byte string
        // field.
        byte[] remote1infoReq = new byte[32];

        int year = cm.atoi(cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "yyyy"));
        int month = cm.atoi(cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "MM"));

        String thisMonth = String.format(Locale.KOREA, "%04d%02d", year, month);

        String lastMonth = "";
        int newYear = year;
        int newMonth = month - 1;
        // January steps back to month 12 of the previous year.
        if(newMonth <= 0) {
            newMonth = 12;
            newYear--;
        }
        lastMonth = String.format(Locale.KOREA, "%04d%02d",newYear, newMonth);

        String twoMonthsAgo = "";
        newYear = year;
        newMonth = month - 2;
        // Adding 12 maps -1 to 11 and 0 to 12, so January gives November and February gives
        // December, both in the previous year.
        if(newMonth <= 0) {
            newMonth = 12 + newMonth;
            newYear--;
        }
        twoMonthsAgo = String.format(Locale.KOREA, "%04d%02d",newYear, newMonth);

        // Each month is 6 characters, so the joined text is 20 characters and fits the 32-byte
        // field.
        String months = twoMonthsAgo + "," + lastMonth + "," + thisMonth;

        cm.string2byte(remote1infoReq, months, 0, 32);

        return remote1infoReq;
    }

    // 05. 원격 검침 메뉴 부가 정보 조회
    public static byte[] makeRemote2Info(int idx) {
        // Today's yyyyMMdd is 8 characters and fills the 8-byte field at 4 exactly, after idx at
        // 0.
        byte[] remote2infoReq = new byte[12];

        cm.int2byte(remote2infoReq, idx, 0);
        String time = cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "yyyyMMdd");
        cm.string2byte(remote2infoReq, time, 4, 8);
        return remote2infoReq;
    }

    // 06. 원격 검침 그래프 생성
    public static byte[] makeRemote3Info(int idx, int year_mon, int month_mon) {
        // The first three fields are the fixed sub-cmd 2, the fixed type 2 and idx; year_mon and
        // month_mon shift the current year and month before the month text is built.
        byte[] remote3infoReq = new byte[72];

        cm.int2byte(remote3infoReq, 2, 0);  // sub-cmd
        cm.int2byte(remote3infoReq, 2, 4);  // type
        cm.int2byte(remote3infoReq, idx, 8);


        int year = cm.atoi(cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "yyyy")) + year_mon; // 분석 연도
        int month = cm.atoi(cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "MM")) + month_mon; // 분석 월
        // A month at or below 0 becomes 12 with the year lowered by one, and one above 12 becomes
        // 1 with the year raised by one; January with month_mon -1 gives month 12 of the previous
        // year.
        if(month <= 0){
            year--;
            month = 12;
        }else if(month > 12 ){
            year++;
            month = 1;
        }

        // Start and end carry the same month with day 00, so the request names a single month.
        // Each text is 19 characters and fits the 20-byte fields at 12 and 32.
        String startMonth = String.format(Locale.KOREA, "%04d-%02d-00 00:00:00",year, month);
        String endMonth = String.format(Locale.KOREA, "%04d-%02d-00 00:00:00",year, month);

        cm.string2byte(remote3infoReq, startMonth, 12, 20);  //시작월
        cm.string2byte(remote3infoReq, endMonth, 32, 20);  // 종료월
        // The list fills the 20-byte field at 52, which ends at 72, the array length.
        cm.string2byte(remote3infoReq, "1,2,3,4,5", 52, 20);
        return remote3infoReq;
    }

    // 07. 원격 검침 설정 정보 조회
    public static byte[] makeRemoteSetInfo() {
        // Uses the same month text as makeRemote3Info with no shift, but begins with only the
        // sub-cmd, so its fields sit at 4, 24 and 44 and end at 64.
        byte[] remotesetinforeq = new byte[64];

        cm.int2byte(remotesetinforeq, 2, 0);  // sub-cmd

        int year = cm.atoi(cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "yyyy")); // 분석 연도
        int month = cm.atoi(cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "MM")); // 분석 월

        String startMonth = String.format(Locale.KOREA, "%04d-%02d-00 00:00:00",year, month);
        String endMonth = String.format(Locale.KOREA, "%04d-%02d-00 00:00:00",year, month);

        cm.string2byte(remotesetinforeq, startMonth, 4, 20);  //시작월
        cm.string2byte(remotesetinforeq, endMonth, 24, 20);  // 종료월
        cm.string2byte(remotesetinforeq, "1,2,3,4,5", 44, 20);
        return remotesetinforeq;
    }

    // 08. 원격 검침 단가 조회
    public static byte[] makeRemotePriceInfo() {
        byte[] remotepriceinforeq = new byte[4]; // length : 4
        cm.int2byte(remotepriceinforeq, 0, 0);
        return remotepriceinforeq;
    }

    // 09. 원격 검침 설정 변경
    public static byte[] makeRemoteSet(int menuidx, double value) {
        // The yyyy-MM-dd HH:mm:ss timestamp is 19 characters and fits the 20 bytes at 4; value
        // goes through cm.double2byte at 24, which leaves 8 bytes up to the array end.
        byte[] remotesetreq = new byte[32]; // length : int(4) + string(20) + double(8)

        String timestamp = cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "yyyy-MM-dd HH:mm:ss");

        cm.int2byte(remotesetreq, menuidx, 0);
        cm.string2byte(remotesetreq, timestamp, 4, 20);
        cm.double2byte(remotesetreq, value, 24);
        return remotesetreq;
    }

    //----------------------------------------------------------------------------------------------------------
    // Device Info, Ctrl
    //----------------------------------------------------------------------------------------------------------

    private static byte[] initDevicept()
    {
        // This is the template every device builder starts from: 0 at offset 0, 24 at offset 4,
        // and the rest zero, which the builders rely on before setting bytes from 8 onward.
        byte[] data = new byte[32];

        for(int i = 0;i<data.length;i++)
            data[i] = 0;

        cm.int2byte(data, 0, 0);
        cm.int2byte(data, 24, 4);
        return data;
    }

    private static byte[] initDeviceCtrlpt(int devicetype, int deviceno)
    {
        // Byte 12 takes devicetype and byte 13 takes deviceno, each cut to its low 8 bits, so
        // deviceno 257 is stored as 1.
        byte[] data = initDevicept();
        data[12] = (byte)(devicetype & 0xff);
        data[13] = (byte)(deviceno & 0xff);
        return data;
    }

    public static byte[] makeModeInfo()
    {
        byte[] data = initDevicept();
        // Puts 16 at byte 12 and leaves byte 13 zero; makeModeControl uses the same 16 with byte
        // 13 set to 1.
        data[12] = 16;

        return data;
    }

    public static byte[] makeModeControl(int modeType, boolean isOn)
    {
        byte[] data = initDevicept();
        data[12] = 16;
        data[13] = 1;
        // Byte 14 is 1 for modeType 1 and modeType-19 otherwise, so 21 to 24 map to 2 to 5, and an
        // unlisted value such as 30 writes 11.
        data[14] = (byte)(modeType == 1 ? 1 : modeType-19);

        int index = 0;
        // Each listed mode also sets one flag byte at 8+index: mode 1 sets byte 15, and modes 21
        // to 24 set bytes 16 to 19. Other values leave index 0 and set no flag.
        switch (modeType) {
            case 1:     index = 7; break;
            case 21:    index = 8; break;
            case 22:    index = 9; break;
            case 23:    index = 10; break;
            case 24:    index = 11; break;
        }

        if( index > 0 ) data[8+index] = 1;

        return data;
    }


    public static byte[] makeDeviceList()
    {
        byte[] data = initDevicept();
        // Sets 0xf0 at byte 8 and no device type at 12, unlike the control builders.
        data[8] = (byte)0xf0;

        return data;
    }

    public static byte[] makeDimmerInfo()
    {
        byte[] data = initDevicept();
        // Same template as makeDeviceList, with 0xe0 at byte 8 instead.
        data[8] = (byte)0xe0;

        return data;
    }

    public static byte[] makeApplianceInfo(int devicetype, int deviceno)
    {
        // Only the type and number bytes are set; byte 14 stays 0, while each control builder
        // writes a command value there.
        return initDeviceCtrlpt(devicetype, deviceno);
    }

    public static byte[] makePowerControl(int sel, int devicetype, int deviceno, boolean ison)
    {
        byte[] data = initDeviceCtrlpt(devicetype, deviceno);
        data[14] = 0x01;

        // Types 1, 3, 6 and 8 address one unit by sel through mask and state byte pairs; types 2,
        // 4 and 7 take a single on/off byte at 15; other types leave the bytes after 14 zero.
        switch (devicetype) {
            case 1:
            case 3:
            case 6:
            case 8:

                // one bit per unit, eight units per mask/state byte pair
                int bits = (int)Math.pow(2, (sel-1)%8);
                // bits is 2 to the power (sel-1)%8, so sel 1 gives 1, 8 gives 128, 9 gives 1 again
                // and 16 gives 128. Units 1 to 8 use the mask at 16 and the state at 17, and 9 to
                // 16 use 18 and 19. For sel 0, Java's (0-1)%8 is -1, Math.pow gives 0.5, and bits
                // becomes 0, so both bytes are written as zero. A sel above 16 or below 0 writes
                // nothing.
                if(sel >= 0 && sel <= 8) {
                    data[16] = (byte) (bits & 0xff);
                    data[17] = ison ? (byte)bits : 0;
                }else if(sel > 8 && sel <= 16){
                    data[18] = (byte) (bits & 0xff);
                    data[19] = ison ? (byte)bits : 0;
                }
                break;

            case 2:
            case 4:
            case 7:
                data[15] = (byte) (ison ? 1 : 0);
                break;

            default:break;
        }

        return data;
    }

    public static byte[] makeModeControl(int devicetype, int deviceno, int modeType)
    {
        byte[] data = initDeviceCtrlpt(devicetype, deviceno);
        // Byte 14 is 2, the same value makeFlowControl writes. Only devicetype 2 gets modeType's
        // low byte at 15; other types send just the type, number and command bytes.
        data[14] = 0x02;

        if(devicetype == 2) {
            data[15] = (byte) (modeType & 0xff);
        }

        return data;
    }

    public static byte[] makeTempControl(int devicetype, int deviceno, int temper)
    {
        byte[] data = initDeviceCtrlpt(devicetype, deviceno);
        // The temperature's low 8 bits go to byte 19, so 300 is stored as 44.
        data[14] = 0x10;
        data[19] = (byte)(temper & 0xff);

        return data;
    }

    public static byte[] makeFlowControl(int devicetype, int deviceno, int flow)
    {
        byte[] data = initDeviceCtrlpt(devicetype, deviceno);
        data[14] = 0x02;
        // Only devicetype 7 gets 1 at 15 and flow's low byte at 16; other types keep command 2
        // with zero arguments.
        if(devicetype == 7) {
            data[15] = 0x01;
            data[16] = (byte) (flow & 0xff);
        }

        return data;
    }

    public static byte[] makeAllPowerControl(int devicetype, int deviceno, boolean ison)
    {
        byte[] data = initDeviceCtrlpt(devicetype, deviceno);
        data[14] = 0x01;

        // Types 1, 3, 6 and 8 set mask byte 16 to -1, which is 0xff for all eight units, and state
        // byte 17 to all on or zero; this covers only units 1 to 8. Type 12 writes 1 at 15 and 16
        // and an inverted state at 17, 0 for on and 1 for off. Types 2 and 4 use byte 15 as in
        // makePowerControl. Type 7, which makePowerControl handles, reaches default here, so only
        // byte 14 is set.
        switch (devicetype) {
            case 1:
            case 3:
            case 6:
            case 8:
                data[16] = -1;
                data[17] = (byte) (ison ? -1 : 0);
                break;

            case 12:
                data[15] = 0x01;
                data[16] = 0x01;
                data[17] = (byte) (ison ? 0 : 1);
                break;

            case 2:
            case 4:
                data[15] = (byte) (ison ? 1 : 0);
                break;

            default:break;
        }

        return data;
    }

    //----------------------------------------------------------------------------------------------------------
    // 03.공지사항화면
    //----------------------------------------------------------------------------------------------------------
    public static byte[] makeNoticeInfo_02()
    {
        // Carries the same count of 20 as makeNoticeInfo, without its 40-byte blank field.
        byte[] noticeinforeq = new byte[4]; // length : 4
        cm.int2byte(noticeinforeq, 20, 0); // line 20개
        return noticeinforeq;
    }

    //----------------------------------------------------------------------------------------------------------
    // 04.관리비내역화면
    //----------------------------------------------------------------------------------------------------------
    public static byte[] makeFeeInfo_02()
    {
        // The month eleven months before now goes at 0 and the current month at 24, both as
        // yyyy-MM text in 24-byte fields.
        byte[] feeinforeq = new byte[48]; // length : word(24) + word(24)

        int year = cm.atoi(cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "yyyy"));
        int month = cm.atoi(cm.timeStamp2Format(cm.getTimeStampMS(null) + "", "MM"));

        String thisMonth = String.format(Locale.KOREA, "%04d-%02d",year, month);
        cm.string2byte(feeinforeq, thisMonth, 24, 24);  //현재월

        // Taking year-1 and month+1 gives the month eleven months back; for December, month 13
        // wraps to month 1 and the year rises back to the current year.
        int newYear = year-1;
        int newMonth = month+1;
        if(newMonth > 12) {
            newMonth = 1;
            newYear++;
        }

        String firstMonth = String.format(Locale.KOREA, "%04d-%02d",newYear, newMonth);
        cm.string2byte(feeinforeq, firstMonth, 0, 24);  //11달전

        return feeinforeq;
    }

    public static byte[] makeFeeDetail_02(String date)
    {
        // date is copied as given into the 24-byte field, and no format is checked here.
        byte[] feeinforeq = new byte[24]; // length : word(24)
        cm.string2byte(feeinforeq, date, 0, 24);
        return feeinforeq;
    }

    //----------------------------------------------------------------------------------------------------------
    // 05.Poll 내역 화면
    //----------------------------------------------------------------------------------------------------------
    // (1-1) POLL List
    public static byte[] makePollList_02()
    {
        // Produces the same bytes as makePollList.
        byte[] polllistreq = new byte[4]; // length : 4
        cm.int2byte(polllistreq, 0, 0); // 0
        return polllistreq;
    }

    // (1-2) POLL view
    public static byte[] makePollView_02(int idx, boolean flag)
    {
        // Shorter than makePollView: idx sits at 0 instead of 8, and flag is written at 4.
        byte[] pollviewreq = new byte[8]; // length : int * 2
        cm.int2byte(pollviewreq, idx, 0);   // idx
        cm.int2byte(pollviewreq, flag ? 0 : 1, 4);   // true=0, false=1
        return pollviewreq;
    }

    // (1-3) POLL Vote
    public static byte[] makePollVote_02(int idx, String title)
    {
        // Sends the title text at 4, where makePollVote instead writes a yes/no int at 12 within a
        // 16-byte layout.
        byte[] pollvotereq = new byte[24]; // length : int(4) + string(20)
        cm.int2byte(pollvotereq, idx, 0);  // page index
        cm.string2byte(pollvotereq, title, 4, 20); // title
        return pollvotereq;
    }
}
