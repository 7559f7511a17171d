-- Schema and seed of the input-method web app's database (PostgreSQL, UTF8): radix tables for
-- Phonetic (t_phonetic) and Changjei (t_changjei), the input-method list (t_cns_ime_master), its
-- keyboards (t_keyboard_master, t_keyboard_detail) and one table input method (t_simplex).
-- page_n is the CNS plane, number the 16-bit code in it (中 = plane 1, 0x4463).
-- Load: psql -h 127.0.0.1 -p 5433 -U postgres -d cns -f cns.sql (drops and re-creates the tables).
drop table if exists t_phonetic, t_changjei, t_cns_ime_master, t_keyboard_master, t_keyboard_detail, t_simplex;

create table t_phonetic (page_n integer not null, number integer not null, p_content varchar(16) not null);
create table t_changjei (page_n integer not null, number integer not null, c_content varchar(16) not null);
create table t_simplex (page_n integer not null, number integer not null, content varchar(16) not null);
create table t_cns_ime_master (name varchar(32) not null, displayname varchar(32) not null, id integer primary key,
	kb_id integer not null, show_index integer not null, tb_name varchar(32), trigger integer not null default 0);
create table t_keyboard_master (id integer primary key, send_key varchar(32));
create table t_keyboard_detail (kb_id integer not null, kb_key varchar(4) not null, root varchar(8) not null);

-- Phonetic: Zhuyin with its tone mark as typed (first tone has none); Changjei: the key letters.
-- ㄕˋ has more than 9 characters, so an input dialog's candidate list has a second page.
insert into t_phonetic (page_n, number, p_content) values
	(1, x'4463'::int, 'ㄓㄨㄥ'),	-- 中
	(1, x'4D40'::int, 'ㄓㄨㄥ'),	-- 忠
	(1, x'7A4C'::int, 'ㄓㄨㄥ'),	-- 鐘
	(1, x'4546'::int, 'ㄨㄣˊ'),	-- 文
	(1, x'4773'::int, 'ㄗˋ'),	-- 字
	(1, x'594F'::int, 'ㄍㄨㄛˊ'),	-- 國
	(1, x'4429'::int, 'ㄖㄣˊ'),	-- 人
	(1, x'444B'::int, 'ㄉㄚˋ'),	-- 大
	(1, x'4A3C'::int, 'ㄨㄛˇ'),	-- 我
	(1, x'4923'::int, 'ㄋㄧˇ'),	-- 你
	(1, x'476F'::int, 'ㄏㄠˇ'),	-- 好
	(1, x'454A'::int, 'ㄖˋ'),	-- 日
	(1, x'454C'::int, 'ㄩㄝˋ'),	-- 月
	(1, x'4454'::int, 'ㄕㄢ'),	-- 山
	(1, x'4555'::int, 'ㄕㄨㄟˇ'),	-- 水
	(1, x'4556'::int, 'ㄏㄨㄛˇ'),	-- 火
	(1, x'454D'::int, 'ㄇㄨˋ'),	-- 木
	(1, x'4421'::int, 'ㄧ'),	-- 一
	(1, x'4438'::int, 'ㄕㄤˋ'),	-- 上
	(1, x'4436'::int, 'ㄒㄧㄚˋ'),	-- 下
	(1, x'4540'::int, 'ㄒㄧㄣ'),	-- 心
	(1, x'4D7C'::int, 'ㄇㄧㄥˊ'),	-- 明
	(1, x'7050'::int, 'ㄒㄩㄝˊ'),	-- 學
	(1, x'466D'::int, 'ㄕㄥ'),	-- 生
	(1, x'463A'::int, 'ㄊㄞˊ'),	-- 台
	(1, x'4532'::int, 'ㄊㄧㄢ'),	-- 天
	(1, x'4E7B'::int, 'ㄉㄜ˙'),	-- 的
	(1, x'5152'::int, 'ㄕˋ'),	-- 是
	(1, x'4B67'::int, 'ㄕˋ'),	-- 事
	(1, x'464B'::int, 'ㄕˋ'),	-- 市
	(1, x'4560'::int, 'ㄕˋ'),	-- 世
	(1, x'4822'::int, 'ㄕˋ'),	-- 式
	(1, x'665C'::int, 'ㄕˋ'),	-- 試
	(1, x'5069'::int, 'ㄕˋ'),	-- 室
	(1, x'4449'::int, 'ㄕˋ'),	-- 士
	(1, x'467C'::int, 'ㄕˋ'),	-- 示
	(1, x'617E'::int, 'ㄕˋ'),	-- 視
	(1, x'633C'::int, 'ㄕˋ'),	-- 勢
	(1, x'6F4B'::int, 'ㄕˋ'),	-- 適
	(1, x'7A4B'::int, 'ㄕˋ'),	-- 釋
	(1, x'5F3F'::int, 'ㄓㄤˇ'),	-- 掌
	(1, x'694D'::int, 'ㄓㄤˇ'),	-- 漲
	(1, x'5874'::int, 'ㄊㄧㄥˊ'),	-- 停
	(1, x'4E32'::int, 'ㄅㄢˇ');	-- 板
insert into t_changjei (page_n, number, c_content) values
	(1, x'4463'::int, 'l'),	-- 中
	(1, x'4D40'::int, 'lp'),	-- 忠
	(1, x'7A4C'::int, 'cytg'),	-- 鐘
	(1, x'4546'::int, 'yk'),	-- 文
	(1, x'4773'::int, 'jnd'),	-- 字
	(1, x'594F'::int, 'wirm'),	-- 國
	(1, x'4429'::int, 'o'),	-- 人
	(1, x'444B'::int, 'k'),	-- 大
	(1, x'4A3C'::int, 'hqi'),	-- 我
	(1, x'4923'::int, 'onf'),	-- 你
	(1, x'476F'::int, 'vnd'),	-- 好
	(1, x'454A'::int, 'a'),	-- 日
	(1, x'454C'::int, 'b'),	-- 月
	(1, x'4454'::int, 'u'),	-- 山
	(1, x'4555'::int, 'e'),	-- 水
	(1, x'4556'::int, 'f'),	-- 火
	(1, x'454D'::int, 'd'),	-- 木
	(1, x'4421'::int, 'm'),	-- 一
	(1, x'4438'::int, 'ym'),	-- 上
	(1, x'4436'::int, 'my'),	-- 下
	(1, x'4540'::int, 'p'),	-- 心
	(1, x'4D7C'::int, 'ab'),	-- 明
	(1, x'7050'::int, 'hbnd'),	-- 學
	(1, x'466D'::int, 'hqm'),	-- 生
	(1, x'463A'::int, 'ir'),	-- 台
	(1, x'4532'::int, 'mk'),	-- 天
	(1, x'4E7B'::int, 'hapi'),	-- 的
	(1, x'5152'::int, 'amyo');	-- 是
insert into t_simplex (page_n, number, content) values
	(1, x'4463'::int, 'l'),	-- 中
	(1, x'4D40'::int, 'lp'),	-- 忠
	(1, x'7A4C'::int, 'cg'),	-- 鐘
	(1, x'4546'::int, 'yk'),	-- 文
	(1, x'4773'::int, 'jd'),	-- 字
	(1, x'594F'::int, 'wm'),	-- 國
	(1, x'4429'::int, 'o'),	-- 人
	(1, x'444B'::int, 'k'),	-- 大
	(1, x'4A3C'::int, 'hi'),	-- 我
	(1, x'4923'::int, 'of'),	-- 你
	(1, x'476F'::int, 'vd'),	-- 好
	(1, x'454A'::int, 'a'),	-- 日
	(1, x'454C'::int, 'b'),	-- 月
	(1, x'4454'::int, 'u'),	-- 山
	(1, x'4555'::int, 'e'),	-- 水
	(1, x'4556'::int, 'f'),	-- 火
	(1, x'454D'::int, 'd'),	-- 木
	(1, x'4421'::int, 'm'),	-- 一
	(1, x'4438'::int, 'ym'),	-- 上
	(1, x'4436'::int, 'my'),	-- 下
	(1, x'4540'::int, 'p'),	-- 心
	(1, x'4D7C'::int, 'ab'),	-- 明
	(1, x'7050'::int, 'hd'),	-- 學
	(1, x'466D'::int, 'hm'),	-- 生
	(1, x'463A'::int, 'ir'),	-- 台
	(1, x'4532'::int, 'mk'),	-- 天
	(1, x'4E7B'::int, 'hi'),	-- 的
	(1, x'5152'::int, 'ao');	-- 是

-- Input methods. Phonetic, Changjei, CNS and EUC are built in; 簡易 looks up table t_simplex with the
-- Changjei keyboard (first and last Changjei key).
insert into t_cns_ime_master (name, displayname, id, kb_id, show_index, tb_name, trigger) values
	('Phonetic', '注音', 1, 1, 1, 't_phonetic', 0),
	('Changjei', '倉頡', 2, 2, 2, 't_changjei', 0),
	('CNS', 'CNS', 3, 3, 3, '', 0),
	('EUC', 'EUC', 4, 3, 4, '', 0),
	('Simplex', '簡易', 5, 2, 5, 't_simplex', 0);

insert into t_keyboard_master (id, send_key) values (1, '3467'), (2, ''), (3, '');

insert into t_keyboard_detail (kb_id, kb_key, root) values
	(2, 'a', '日'), (2, 'b', '月'), (2, 'c', '金'), (2, 'd', '木'), (2, 'e', '水'), (2, 'f', '火'),
	(2, 'g', '土'), (2, 'h', '竹'), (2, 'i', '戈'), (2, 'j', '十'), (2, 'k', '大'), (2, 'l', '中'),
	(2, 'm', '一'), (2, 'n', '弓'), (2, 'o', '人'), (2, 'p', '心'), (2, 'q', '手'), (2, 'r', '口'),
	(2, 's', '尸'), (2, 't', '廿'), (2, 'u', '山'), (2, 'v', '女'), (2, 'w', '田'), (2, 'x', '難'),
	(2, 'y', '卜'), (2, 'z', '重'),
	(3, '0', '0'), (3, '1', '1'), (3, '2', '2'), (3, '3', '3'), (3, '4', '4'), (3, '5', '5'), (3, '6', '6'),
	(3, '7', '7'), (3, '8', '8'), (3, '9', '9'), (3, 'a', 'A'), (3, 'b', 'B'), (3, 'c', 'C'), (3, 'd', 'D'),
	(3, 'e', 'E'), (3, 'f', 'F');

-- Twelve homophones, so the IME panel's candidate row has more than one page.
insert into t_phonetic (page_n, number, p_content) values
	(1, x'6374'::int, 'ㄧˋ'),	-- 意
	(1, x'6B7E'::int, 'ㄧˋ'),	-- 億
	(1, x'6578'::int, 'ㄧˋ'),	-- 義
	(1, x'4D78'::int, 'ㄧˋ'),	-- 易
	(1, x'786B'::int, 'ㄧˋ'),	-- 藝
	(1, x'7A3E'::int, 'ㄧˋ'),	-- 議
	(1, x'4729'::int, 'ㄧˋ'),	-- 亦
	(1, x'5674'::int, 'ㄧˋ'),	-- 益
	(1, x'5C2C'::int, 'ㄧˋ'),	-- 異
	(1, x'7A41'::int, 'ㄧˋ'),	-- 譯
	(1, x'7059'::int, 'ㄧˋ'),	-- 憶
	(1, x'4A32'::int, 'ㄧˋ');	-- 役

-- Ten homophones: one page whose tenth candidate is labelled 0.
insert into t_phonetic (page_n, number, p_content) values
	(1, x'7122'::int, 'ㄐㄧ'),	-- 機
	(1, x'5957'::int, 'ㄐㄧ'),	-- 基
	(1, x'7158'::int, 'ㄐㄧ'),	-- 積
	(1, x'7364'::int, 'ㄐㄧ'),	-- 擊
	(1, x'485A'::int, 'ㄐㄧ'),	-- 肌
	(1, x'586A'::int, 'ㄐㄧ'),	-- 飢
	(1, x'712F'::int, 'ㄐㄧ'),	-- 激
	(1, x'7464'::int, 'ㄐㄧ'),	-- 績
	(1, x'7766'::int, 'ㄐㄧ'),	-- 雞
	(1, x'5478'::int, 'ㄐㄧ');	-- 姬
