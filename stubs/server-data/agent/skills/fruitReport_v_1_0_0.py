# The fruit list as an .xls in the job's folder, read back; the same rows kept in MySQL and queried;
# a screenshot with a cropped copy; the md5 of the rows kept.
import os
xls = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'fruit.xls')
zbot.excel.write(xls, 'fruit', [['name', 'count'], ['apple', 3], ['pear', 4]])
print('xls %s: %s' % (xls, zbot.excel.read(xls, 'fruit')))
db = zbot.mysql.open(args['host'], int(args['port']), args['db'], args['user'], args['password'])
if db is None:
    raise ValueError('no database %s at %s:%s' % (args['db'], args['host'], args['port']))
zbot.mysql.execute(db, 'CREATE TABLE IF NOT EXISTS fruit_report (name VARCHAR(20) PRIMARY KEY, count INT)')
zbot.mysql.executeUpdate(db, "REPLACE INTO fruit_report VALUES ('apple', 3), ('pear', 4)")
rows = ['%s %s' % (r['name'], r['count']) for r in zbot.mysql.executeQuery(db, 'SELECT name, count FROM fruit_report ORDER BY name')['records']]
zbot.mysql.close(db)
print('mysql: %s' % ', '.join(rows))
shot = zbot.image.screenshot()
zbot.image.save(zbot.image.crop(zbot.image.load(shot), 0, 0, 160, 120), 'fruit-crop.png')
print('screenshot %s, cropped copy fruit-crop.png' % shot)
print('md5 %s' % zbot.secure.md5(json.dumps(rows)))
