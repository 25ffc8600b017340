package apply2.demo04.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddressManagerTest {

    private static List<String> kanji(List<AddressManager.StAddress> list, boolean city) {
        List<String> names = new ArrayList<>();
        for (AddressManager.StAddress a : list) {
            names.add(city ? a.strShikutyosonKj : a.strTodohukenKj);
        }
        return names;
    }

    @Test
    public void givesThe47PrefecturesInOrderAndTheCitiesOfOne() {
        AddressManager manager = AddressManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());

        List<AddressManager.StAddress> prefectures = manager.getTodohuken();
        assertEquals(Arrays.asList("未選択",
                "北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県",
                "茨城県", "栃木県", "群馬県", "埼玉県", "千葉県", "東京都", "神奈川県",
                "新潟県", "富山県", "石川県", "福井県", "山梨県", "長野県", "岐阜県", "静岡県", "愛知県",
                "三重県", "滋賀県", "京都府", "大阪府", "兵庫県", "奈良県", "和歌山県",
                "鳥取県", "島根県", "岡山県", "広島県", "山口県",
                "徳島県", "香川県", "愛媛県", "高知県",
                "福岡県", "佐賀県", "長崎県", "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県"),
                kanji(prefectures, false));
        assertEquals("130001", prefectures.get(13).strId);

        // As the registration screen does when 東京都 is chosen.
        List<AddressManager.StAddress> cities = manager.getShikutyoson(prefectures.get(13).strTodohukenKj);
        assertEquals(Arrays.asList("千代田区", "中央区", "港区", "八王子市"), kanji(cities, true));
        assertEquals("131032", cities.get(2).strId);
    }
}
