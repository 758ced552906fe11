/*
 * Maps a place name to an icon id by substring match. findIconId checks the prefecture table
 * first, then the region table. Each code column, parsed to an int, is one more than the row index
 * into the matching id table, so each pair of tables must stay in the same order. Null or
 * unmatched input gets one fallback id.
 */
package geo;

public class PrefectureCodes {

    /**
     * Each row holds a two-digit code, the written name, its reading and a romanized name, and
     * only the code and the written name are read here. The first match in this order wins, so 東京都
     * matches 東京 at row 13 before 京都 at row 26.
     */
    static String prefectures[][] = {
            {"01","北海道","ほっかいどう","hokkaido"}
            ,{"02","青森","あおもり","aomori"}
            ,{"03","岩手","いわて","iwate"}
            ,{"04","宮城","みやぎ","miyagi"}
            ,{"05","秋田","あきた","akita"}
            ,{"06","山形","やまがた","yamagata"}
            ,{"07","福島","ふくしま","fukushima"}
            ,{"08","茨城","いばらき","ibaraki"}
            ,{"09","栃木","とちぎ","tochigi"}
            ,{"10","群馬","ぐんま","gunma"}
            ,{"11","埼玉","さいたま","saitama"}
            ,{"12","千葉","ちば","chiba"}
            ,{"13","東京","とうきょう","tokyo"}
            ,{"14","神奈川","かながわ","kanagawa"}
            ,{"15","新潟","にいがた","niigata"}
            ,{"16","富山","とやま","toyama"}
            ,{"17","石川","いしかわ","ishikawa"}
            ,{"18","福井","ふくい","fukui"}
            ,{"19","山梨","やまなし","yamanashi"}
            ,{"20","長野","ながの","nagano"}
            ,{"21","岐阜","ぎふ","gifu"}
            ,{"22","静岡","しずおか","shizuoka"}
            ,{"23","愛知","あいち","aichi"}
            ,{"24","三重","みえ","mie"}
            ,{"25","滋賀","しが","shiga"}
            ,{"26","京都","きょうと","kyoto"}
            ,{"27","大阪","おおさか","osaka"}
            ,{"28","兵庫","ひょうご","hyogo"}
            ,{"29","奈良","なら","nara"}
            ,{"30","和歌山","わかやま","wakayama"}
            ,{"31","鳥取","とっとり","tottori"}
            ,{"32","島根","しまね","shimane"}
            ,{"33","岡山","おかやま","okayama"}
            ,{"34","広島","ひろしま","hiroshima"}
            ,{"35","山口","やまぐち","yamaguchi"}
            ,{"36","徳島","とくしま","tokushima"}
            ,{"37","香川","かがわ","kagawa"}
            ,{"38","愛媛","えひめ","ehime"}
            ,{"39","高知","こうち","kochi"}
            ,{"40","福岡","ふくおか","fukuoka"}
            ,{"41","佐賀","さが","saga"}
            ,{"42","長崎","ながさき","nagasaki"}
            ,{"43","熊本","くまもと","kumamoto"}
            ,{"44","大分","おおいた","oita"}
            ,{"45","宮崎","みやざき","miyazaki"}
            ,{"46","鹿児島","かごしま","kagoshima"}
            ,{"47","沖縄","おきなわ","okinawa"}
    };

    /**
     * Row i holds code i+1 in its first column, but lookup reads only the second column, by index.
     */
    private static int prefectureIconIds[][] = {
            {1,2131230820}
            ,{2,2131230822}
            ,{3,2131230823}
            ,{4,2131230824}
            ,{5,2131230826}
            ,{6,2131230827}
            ,{7,2131230828}
            ,{8,2131230829}
            ,{9,2131230830}
            ,{10,2131230831}
            ,{11,2131230832}
            ,{12,2131230833}
            ,{13,2131230834}
            ,{14,2131230836}
            ,{15,2131230838}
            ,{16,2131230840}
            ,{17,2131230841}
            ,{18,2131230842}
            ,{19,2131230843}
            ,{20,2131230844}
            ,{21,2131230845}
            ,{22,2131230846}
            ,{23,2131230848}
            ,{24,2131230850}
            ,{25,2131230851}
            ,{26,2131230852}
            ,{27,2131230854}
            ,{28,2131230856}
            ,{29,2131230858}
            ,{30,2131230859}
            ,{31,2131230860}
            ,{32,2131230861}
            ,{33,2131230862}
            ,{34,2131230864}
            ,{35,2131230866}
            ,{36,2131230867}
            ,{37,2131230868}
            ,{38,2131230869}
            ,{39,2131230870}
            ,{40,2131230871}
            ,{41,2131230873}
            ,{42,2131230874}
            ,{43,2131230875}
            ,{44,2131230877}
            ,{45,2131230878}
            ,{46,2131230879}
            ,{47,2131230880}
    };

    /**
     * 北海道 is listed here too, so a 地方 form that the prefecture loop skips can still match here.
     */
    private final static String regions[][] = {
            {"01","北海道","ほっかいどう","hokkaido"}
            ,{"02","東北","とうほく","tohoku"}
            ,{"03","関東","かんとう","kanto"}
            ,{"04","中部","ちゅうぶ","chubu"}
            ,{"05","近畿","きんき","kinki"}
            ,{"06","中国","ちゅうごく","chugoku"}
            ,{"07","四国","しこく","shikoku"}
            ,{"08","九州","きゅうしゅう","kyushu"}
    };

    private final static int regionIconIds[][] = {
             {1,2131230820}
            ,{2,2131230818}
            ,{3,2131230814}
            ,{4,2131230812}
            ,{5,2131230815}
            ,{6,2131230813}
            ,{7,2131230817}
            ,{8,2131230816}
    };


    /**
     * Returns the first matching prefecture id, else the first matching region id, else the
     * fallback. For example, 北海道地方 contains 北海道 but is skipped for 地方, then matches region row 01.
     */
    public static int findIconId(String prefecture) {

        if(prefecture==null) return 2131230881;

        for(String[] p: prefectures) {
            // Matching is by containment, so extra text such as a 県 or 府 suffix in the input still
            // matches.
            if(prefecture.contains(p[1])) {
                // names of a region are left to the region table below
                if(prefecture.contains("地方")) continue;
                // Input with both 九州 and a prefecture name, such as 福岡九州, goes to the region table
                // even without 地方.
                if(prefecture.contains("九州")) continue;
                // Integer.valueOf parses a code such as "01" to 1, which is the row index plus
                // one.
                int id = Integer.valueOf(p[0]);
                return prefectureIconIds[id-1][1];
            }
        }

        for(String[] r: regions) {
            if(prefecture.contains(r[1])) {
                int id = Integer.valueOf(r[0]);
                return regionIconIds[id-1][1];
            }
        }

        // This is the same fallback id as for null input.
        return 2131230881;
    }
}
