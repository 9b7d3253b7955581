/*
 * Turns a list of raw device packets into two id arrays, one per block marker, after dropping ids
 * that already have database rows. The constructor joins the packets into one buffer, and
 * parseEcgData scans it byte by byte for markers. For each block, the header gives a content
 * length and an item width; the content is then cut out, decoded into ids and checked against two
 * tables. The results go into two fields that getManuallyId and getAutoId return, so building an
 * instance performs the parsing and the database queries.
 */
package com.evmero.hband.util;

import androidx.collection.ArrayMap;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.sql.SqlHelperUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 解析设备返回的ECG id数据块（0xA2 手动测量，0xA3 自动测量），并过滤掉数据库中已有的id
 */

public class ParseEcgIdUtil {
    private static final String TAG = "ParseEcgIdUtil";
    /**
     * Null until an 0xA2 block is parsed; a second 0xA2 block in the same buffer replaces the
     * first.
     */
    private EcgByteModel A2ManuallyEcg = null;
    private EcgByteModel A3AutoEcg = null;

    /**
     * Any exception from parsing is caught and printed, so a malformed block leaves the fields as
     * they stood when it was hit.
     */
    public ParseEcgIdUtil(List<byte[]> list){
        byte[] bytes = getByteData(list);
        Logger.t(TAG).i("ParseEcgIdUtil:"+ ConvertHelper.byte2HexForShow(bytes));
        try {
            parseEcgData(bytes);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gives every packet a fixed 16-byte slot and copies everything after its first four bytes
     * into it; for example, two 20-byte packets fill a 32-byte buffer. Shorter packets leave zero
     * bytes at the end of their slot, and packets of four bytes or less leave the slot all zero.
     */
    private byte[] getByteData(List<byte[]> list) {
        if (list.isEmpty()){
            return new byte[]{};
        }
        byte[] bytes = new byte[list.size() * 16];
        for (int i = 0; i < list.size(); i++) {
            byte[] aByte = list.get(i);
            if ((aByte.length-4) >= 0) {
                System.arraycopy(aByte, 4, bytes, i * 16 + (4 - 4), aByte.length - 4);
            }
        }
        return bytes;
    }

    private void getMap() {
        Map<Byte,String> map = new ArrayMap<>();
        map.put((byte)0xA2,"ecg id manually");
        map.put((byte)0xA3,"ecg id auto");
    }

    public void parseEcgData(byte[] bytes) throws Exception{
        int end_index = bytes.length;//截止的index
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Acts only on 0xA2 or 0xA3; any other byte, including getByteData's zero padding, is read
        // and skipped. getBlockContent moves the position past a whole block, so its content is
        // never rescanned for markers.
        while (buffer.position() < end_index) {
            byte block_id = buffer.get();
            switch (block_id){
                case (byte) 0xA2:
                    A2ManuallyEcg = getBlockContent(buffer,"0xA2",bytes);
                    Logger.t(TAG).i("parseEcgData: A2 ManuallyEcg="+A2ManuallyEcg.toString());
                    break;
                case (byte) 0xA3:
                    A3AutoEcg = getBlockContent(buffer,"0xA3",bytes);
                    Logger.t(TAG).i("parseEcgData: A3 AutoEcg="+A3AutoEcg.toString());
                    break;

            }
        }


    }


    /**
     * 获得手动测量的id
     */
    public int[] getManuallyId() {
        // Null means no 0xA2 block was parsed. An empty array means the block was there but none
        // of its ids was a new positive id.
        if (A2ManuallyEcg == null)
            return null;
        else
            return A2ManuallyEcg.getIds();
    }

    /**
     * 获得自动测量的id
     */
    public int[] getAutoId() {
        if (A3AutoEcg == null)
            return null;
        else
            return A3AutoEcg.getIds();
    }

    /**
     * Block layout after the marker: two length bytes, the first read passed as the high byte,
     * then one item-width byte, then the content.
     */
    private EcgByteModel getBlockContent(ByteBuffer buffer,
                                         String interval_blockId, byte[] bytes) throws ArrayIndexOutOfBoundsException {
        Logger.t(TAG).i("--------" + interval_blockId + "----------");
        byte length_h = buffer.get();
        byte length_l = buffer.get();
        int length = ConvertHelper.twoByteToUnsignedInt(length_l,length_h);
        // One less than the declared value is used as the content size; for example, a declared 5
        // with width 2 copies 4 bytes, which makes two ids.
        length = length - 1;//长度多算了一个字节，所以减去1
        Logger.t(TAG).i("getBlockContent: length=" + (length+1));
        byte length_id = buffer.get();
        Logger.t(TAG).i("getBlockContent: length_id=" + length_id);
        int position = buffer.position();//位置要在copy前算好，copy是从这个position开始的
        // Moving past the content before the copy lets parseEcgData resume right after the block.
        // A length reaching past the buffer's end throws here, and the constructor's catch ends
        // parsing.
        buffer.position(position + length);
        byte[] reultContent = copyBlockContent(bytes,length,position);
        Logger.t(TAG).i(reultContent.length+":"+Arrays.toString(reultContent));
        int [] ids = getIdArrays(reultContent,length_id);
        Logger.t(TAG).e("<ECG-ID> 返回的ECG id列表 => " + Arrays.toString(ids));
        // The block marker picks the database field value: "2" for 0xA2 and "3" for 0xA3.
        ids = filterIds(ids,interval_blockId.equals("0xA2")?"2":"3");
        Logger.t(TAG).e("<ECG-ID> 要查询的ECG id列表 => " + Arrays.toString(ids));
        return new EcgByteModel(length,length_id,ids);
    }

    /**
     * Keeps positive ids found in neither the result rows nor the diagnosis rows for the given
     * field, in their original order with duplicates kept. For example, ids [5, 7, 9] with 7
     * stored as a result and 9 as a diagnosis give [5]. Each id is compared with every loaded row,
     * so the work grows with ids times rows.
     */
    private int[] filterIds(int[] ids,String filed) {
        List<Integer> tempids = new ArrayList<>();
        List<EcgResultSql> ecgResultWithConnect = SqlHelperUtil.getInstance().getEcgResultWithConnect(filed);
        List<EcgDiagnosisSql> ecgDiagnosisSqlWithConnect = SqlHelperUtil.getInstance().getEcgDiagnosisSqlWithConnect(filed);
        for (int id : ids) {
            if (id > 0){
                boolean changed = false;
                for (EcgResultSql aEcgResult : ecgResultWithConnect) {
                    Logger.t(TAG).e("<ECG-ID> 数据库中的 id => " + aEcgResult.getEcgId()+", db length = "+ecgResultWithConnect.size());
                    Logger.t(TAG).e("<ECG-ID> 数据库中的 EcgResultSql =  "+ aEcgResult.toString());
                    if (aEcgResult.getEcgId()==id){
                        changed = true;
                        break;
                    }
                }
                if (!changed){
                    tempids.add(id);
                }
            }
        }
        // The second pass runs only over ids that survived the result-row check.
        List<Integer> tempids2 = new ArrayList<>();
        for (int id2 : tempids) {
            if (id2>0){
                boolean changed = false;
                for (EcgDiagnosisSql ecgDiagnosisSql : ecgDiagnosisSqlWithConnect) {
                    Logger.t(TAG).e("<ECG-ID> 数据库中的 id => " + ecgDiagnosisSql.getEcgId()+", db length = "+ecgResultWithConnect.size());
                    Logger.t(TAG).e("<ECG-ID> 数据库中的 EcgDiagnosisSql =  "+ ecgDiagnosisSql.toString());
                    if (ecgDiagnosisSql.getEcgId() == id2 ){
                        changed = true;
                        break;
                    }
                }
                if (!changed){
                    tempids2.add(id2);
                }
            }
        }
        int[] intArray = new int[tempids2.size()];
        for (int i=0; i< tempids2.size();i++){
            intArray[i] = tempids2.get(i);
        }
        return intArray;
    }

    /**
     * Width 1 hands the whole content to ConvertHelper. Width 2 reads consecutive byte pairs,
     * passing the first byte of each pair in the same high-byte position as the block length, and
     * turns an FF FF pair into 0 so getRealIds drops it. Any other width gives no ids, and an odd
     * trailing byte in width-2 content is ignored by the integer division.
     */
    private int[] getIdArrays(byte[] bufferData, int length_id) {
        Logger.t(TAG).i("getIdArrays: bufferData=" + ConvertHelper.byte2HexForShow(bufferData));
        Logger.t(TAG).i("getIdArrays: length_id=" + length_id);
        if (length_id == 1) {
            return ConvertHelper.byte2HexToIntArr(bufferData);
        } else if (length_id == 2) {
            int[] ints = new int[bufferData.length / 2];
            for (int i = 0; i < ints.length; i++) {
                byte [] bytes = new byte[]{bufferData[i*2],bufferData[i*2 + 1]};
                if (ConvertHelper.byte2HexForShow(bytes).equalsIgnoreCase("FF,FF")){
                    ints[i] = 0;
                }else
                ints[i] = ConvertHelper.twoByteToUnsignedInt(bufferData[i * 2 + 1],bufferData[i * 2]);
            }
            return getRealIds(ints);
        } else
            return new int[]{};
    }

    /**
     * Drops zero and negative values, keeping the rest in order.
     */
    private int[] getRealIds(int[] ids) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids) {
            if (id > 0){
                list.add(id);
            }
        }
        int[] ints = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ints[i]=list.get(i);
        }
        return ints;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException if position plus length runs past the end of bytes.
     */
    private byte[] copyBlockContent(byte[] bytes, int length, int position) throws ArrayIndexOutOfBoundsException {
        byte[] copys = new byte[length];
        System.arraycopy(bytes, position, copys, 0, length);
        return copys;
    }

    /**
     * One parsed block: all_length is the content byte count after the minus-one step, item_length
     * is the width byte, and ids holds the ids left after database filtering.
     */
    static class EcgByteModel {
        int all_length;
        int item_length;
        int[] ids;

        public EcgByteModel(int all_length, int item_length, int[] ids) {
            this.all_length = all_length;
            this.item_length = item_length;
            this.ids = ids;
        }

        public int getAll_length() {
            return all_length;
        }

        public int getItem_length() {
            return item_length;
        }

        public int[] getIds() {
            return ids;
        }

        @Override
        public String toString() {
            return "EcgByteModel{" +
                    "all_length=" + all_length +
                    ", item_length=" + item_length +
                    ", ids=" + Arrays.toString(ids) +
                    '}';
        }
    }
}
